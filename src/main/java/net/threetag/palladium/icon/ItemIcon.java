/*
 * An icon record that names an item by its id. On decoding, its codec requires the object's "type"
 * field to be palladium:item and then drops that field; on encoding, it always writes that type
 * back next to the item id.
 */
package net.threetag.palladium.icon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.Palladium;

/**
 * Shows an item, given by its id.
 */
public record ItemIcon(Identifier item) implements Icon {

    public static final Identifier TYPE = Palladium.id("item");

    /**
     * Any other type id, for example one naming a block icon, fails decoding with an "Unknown icon
     * type" error.
     */
    public static final Codec<ItemIcon> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.validate(id -> id.equals(TYPE) ? DataResult.success(id) : DataResult.error(() -> "Unknown icon type '" + id + "'"))
                    .fieldOf("type").forGetter(icon -> TYPE),
            Identifier.CODEC.fieldOf("item").forGetter(ItemIcon::item)
    ).apply(instance, (type, item) -> new ItemIcon(item)));
}
