/*
 * Registers the mod's three entity types in the "palladium" namespace, each a MISC-category type
 * built from its entity constructor with a fixed hitbox size.
 */
package net.threetag.palladium.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumEntityTypes {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "palladium");

    /**
     * The registration function receives the entry's identifier, which is turned into the resource
     * key that the builder requires when it builds the type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrappleHook>> GRAPPLE_HOOK = ENTITY_TYPES.register("grapple_hook",
            id -> EntityType.Builder.<GrappleHook>of(GrappleHook::new, MobCategory.MISC).sized(0.25F, 0.25F).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    public static final DeferredHolder<EntityType<?>, EntityType<PalladiumThrownTrident>> THROWN_TRIDENT = ENTITY_TYPES.register("thrown_trident",
            id -> EntityType.Builder.<PalladiumThrownTrident>of(PalladiumThrownTrident::new, MobCategory.MISC).sized(0.5F, 0.5F).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    /**
     * The hitbox is 0.5 blocks wide and 1.975 blocks high.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SuitStand>> SUIT_STAND = ENTITY_TYPES.register("suit_stand",
            id -> EntityType.Builder.<SuitStand>of(SuitStand::new, MobCategory.MISC).sized(0.5F, 1.975F).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

}
