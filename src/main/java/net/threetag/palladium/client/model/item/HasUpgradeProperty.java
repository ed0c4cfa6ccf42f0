/*
 * Lets item model definitions switch on whether a stack carries a given upgrade. The upgrade is
 * named by a registry key decoded from the definition, and each evaluation checks it against the
 * stack's current upgrade holders.
 */
package net.threetag.palladium.client.model.item;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.item.upgrade.ItemUpgrade;
import net.threetag.palladium.item.upgrade.ItemUpgrades;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jspecify.annotations.Nullable;

/**
 * Conditional item model property that returns {@code true} when the rendered item stack has the specified
 * Palladium {@link ItemUpgrade} applied.
 */
public record HasUpgradeProperty(ResourceKey<ItemUpgrade> upgrade) implements ConditionalItemModelProperty {

    /**
     * Decodes a single "upgrade" field as a key in the item upgrade registry.
     */
    public static final MapCodec<HasUpgradeProperty> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceKey.codec(PalladiumRegistryKeys.ITEM_UPGRADE).fieldOf("upgrade").forGetter(HasUpgradeProperty::upgrade)
    ).apply(instance, HasUpgradeProperty::new));

    /**
     * Only the stack is consulted; level, owner, seed and display context do not affect the
     * result. It returns on the first matching holder, and a stack with no upgrades yields false.
     */
    @Override
    public boolean get(ItemStack itemStack, @Nullable ClientLevel level, @Nullable LivingEntity owner, int seed, ItemDisplayContext displayContext) {
        for (Holder<ItemUpgrade> holder : ItemUpgrades.get(itemStack).upgrades()) {
            if (holder.is(this.upgrade)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public MapCodec<HasUpgradeProperty> type() {
        return MAP_CODEC;
    }
}
