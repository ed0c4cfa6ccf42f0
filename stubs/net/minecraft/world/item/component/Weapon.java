// Stand-in for the game's weapon component: durability lost per attack.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.ExtraCodecs;

/**
 * Lacks the game's shield-disabling seconds.
 */
public record Weapon(int itemDamagePerAttack) {

    public static final Codec<Weapon> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("item_damage_per_attack", 1).forGetter(Weapon::itemDamagePerAttack)
    ).apply(instance, Weapon::new));
}
