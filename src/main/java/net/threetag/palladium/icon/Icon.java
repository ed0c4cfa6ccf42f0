package net.threetag.palladium.icon;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/**
 * An icon shown in menus. In JSON an item id, or {@code {"type": "palladium:item", "item": "<id>"}}.
 */
public interface Icon {

    Codec<Icon> CODEC = Codec.withAlternative(ItemIcon.CODEC, Identifier.CODEC, ItemIcon::new)
            .xmap(icon -> icon, icon -> (ItemIcon) icon);
}
