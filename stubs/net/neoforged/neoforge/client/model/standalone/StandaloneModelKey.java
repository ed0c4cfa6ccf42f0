// Stand-in for the loader's key of a standalone model: a model baked on its own, not for a block or item.
package net.neoforged.neoforge.client.model.standalone;

import net.minecraft.client.resources.model.ModelDebugName;

public record StandaloneModelKey<T>(ModelDebugName name) {
}
