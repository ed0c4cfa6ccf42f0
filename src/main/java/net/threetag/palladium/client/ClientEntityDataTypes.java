/*
 * Defines the entity data types that exist only on the client. Each is built once as a static
 * field and put into the entity data type registry under its name, so the field and the registry
 * entry are the same object. The register helper puts a client-side check in front of each type's
 * own test. Render layers, transformation rendering and trails thus apply to living entities, and
 * power animation layers to avatars, all on the client only.
 */
package net.threetag.palladium.client;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.client.animation.PowerAnimationLayers;
import net.threetag.palladium.client.renderer.entity.layer.pack.ClientEntityRenderLayers;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;
import net.threetag.palladium.client.trail.ClientEntityTrailHandler;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataType;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

/**
 * Entity data that only the client's entities have.
 */
public class ClientEntityDataTypes {

    /**
     * Entries reach the registry when the mod bus posts its RegisterEvent; the mod's constructor
     * attaches this register.
     */
    public static final DeferredRegister<PalladiumEntityDataType<?>> DATA_TYPES = DeferredRegister.create(PalladiumRegistryKeys.ENTITY_DATA_TYPE, "palladium");

    public static final PalladiumEntityDataType<ClientEntityRenderLayers> RENDER_LAYERS = register("render_layers", ClientEntityRenderLayers::new, entity -> entity instanceof LivingEntity);
    public static final PalladiumEntityDataType<ClientTransformationRendererHandler> TRANSFORMATION_RENDERER = register("transformation_renderer", ClientTransformationRendererHandler::new, entity -> entity instanceof LivingEntity);
    public static final PalladiumEntityDataType<ClientEntityTrailHandler> TRAILS = register("trails", ClientEntityTrailHandler::new, entity -> entity instanceof LivingEntity);
    public static final PalladiumEntityDataType<PowerAnimationLayers> POWER_ANIMATION_LAYERS = register("power_animation_layers", PowerAnimationLayers::new, entity -> entity instanceof Avatar);

    /**
     * A zombie in a client level passes the RENDER_LAYERS test. The same zombie in a server level
     * gets none of these types, because isClientSide is checked before the type's own test.
     */
    private static <T extends PalladiumEntityData<?, T>> PalladiumEntityDataType<T> register(String name, Supplier<T> factory, Predicate<Entity> appliesTo) {
        var type = new PalladiumEntityDataType<>(factory, entity -> entity.level().isClientSide() && appliesTo.test(entity));
        // The supplier returns the type built above rather than a new one.
        DATA_TYPES.register(name, () -> type);
        return type;
    }
}
