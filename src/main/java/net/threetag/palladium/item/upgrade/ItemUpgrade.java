package net.threetag.palladium.item.upgrade;

import com.mojang.serialization.Codec;

/**
 * An upgrade an item stack can carry, from a data pack; item models can show it.
 */
public record ItemUpgrade() {

    public static final Codec<ItemUpgrade> CODEC = Codec.unit(new ItemUpgrade());
}
