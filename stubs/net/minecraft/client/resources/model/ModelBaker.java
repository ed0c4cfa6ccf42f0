// Stand-in for the game's model baker: the models loaded as dependencies, by id.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public interface ModelBaker {

    ResolvedModel getModel(Identifier id);
}
