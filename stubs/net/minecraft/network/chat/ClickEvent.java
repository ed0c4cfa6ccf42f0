// Stand-in for the game's chat click event; only the custom kind that carries an id and a payload.
package net.minecraft.network.chat;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

import java.util.Optional;

public interface ClickEvent {

    record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {
    }
}
