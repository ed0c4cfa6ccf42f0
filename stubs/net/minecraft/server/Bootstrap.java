// Stand-in for the game's bootstrap: fills the built-in registries with the game's own entries.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.material.Fluids;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import java.util.Objects;

public class Bootstrap {

    public static void bootStrap() {
        // Reading a static field only loads each class; the game's bootstrap also guards against
        // reruns and does further setup.
        Objects.requireNonNull(DataComponents.RARITY);
        Objects.requireNonNull(Attributes.ARMOR);
        Objects.requireNonNull(Fluids.EMPTY);
        Objects.requireNonNull(EntityType.ARMOR_STAND);
        Objects.requireNonNull(CreativeModeTabs.INGREDIENTS);
        Objects.requireNonNull(SoundEvents.SHIELD_BLOCK);
        Objects.requireNonNull(DamageTypes.GENERIC);
        Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES);
        Objects.requireNonNull(Enchantments.LOYALTY);
        Objects.requireNonNull(Items.TRIDENT);
    }
}
