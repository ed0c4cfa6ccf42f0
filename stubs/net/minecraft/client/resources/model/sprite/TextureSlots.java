// Stand-in for the game's texture slots of a model: slot name to texture, "#name" references followed.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public record TextureSlots(Map<String, String> slots) {

    public @Nullable Identifier get(String slot) {
        var value = this.slots.get(slot);
        for (int i = 0; value != null && value.startsWith("#") && i < this.slots.size(); i++) {
            value = this.slots.get(value.substring(1));
        }
        return value == null || value.startsWith("#") ? null : Identifier.parse(value);
    }
}
