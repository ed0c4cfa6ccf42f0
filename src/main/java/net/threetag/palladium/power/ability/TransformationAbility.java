/*
 * Declares an ability type that names a transformation and records, in each instance's state, the
 * game time it was last enabled. firstTick writes that time when the ability turns on.
 * getEnabledTime reads it back, so callers choosing among several enabled transformations can
 * prefer the later one.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.entity.transformation.Transformation;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import java.util.List;
import java.util.Optional;

/**
 * While enabled, the entity is transformed into the given transformation.
 */
public class TransformationAbility extends Ability {

    /**
     * Besides the shared fields, requires a "transformation" id resolved to a holder in the
     * transformation registry, which is why that registry loads before powers.
     */
    public static final MapCodec<TransformationAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Transformation.HOLDER_CODEC.fieldOf("transformation").forGetter(ability -> ability.transformation),
            propertiesCodec(), stateCodec(), energyBarUsagesCodec()
    ).apply(instance, TransformationAbility::new));

    /**
     * Shared by every instance of this ability; per-entity data goes in the state instead.
     */
    public final Holder<Transformation> transformation;

    public TransformationAbility(Holder<Transformation> transformation, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        this.transformation = transformation;
    }

    @Override
    public Object createState() {
        // A one-element array, so firstTick can change the time even though the instance holds its
        // state in a final field. It reads 0 until the first enable.
        return new long[1];
    }

    /**
     * Runs on server and client when enabled turns true, each writing its own level's game time.
     * Turning off leaves the old time in place.
     */
    @Override
    public void firstTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        ((long[]) abilityInstance.getState())[0] = entity.level().getGameTime();
    }

    /**
     * The game time the ability was last enabled at; of two enabled transformations of equal priority the later
     * one wins.
     */
    public static long getEnabledTime(AbilityInstance<?> instance) {
        // Throws ClassCastException if the instance's state isn't a long array, as happens with
        // other ability types.
        return ((long[]) instance.getState())[0];
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.TRANSFORMATION.get();
    }

    public static class Serializer extends AbilitySerializer<TransformationAbility> {

        @Override
        public MapCodec<TransformationAbility> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, TransformationAbility> builder, HolderLookup.Provider provider) {
            // The example builds a holder by hand with an instant transition, no phases and no
            // actions, under an example id, so documentation can be made without loaded data
            // packs.
            builder.setDescription("While enabled, the entity transforms into the given transformation, and reverts when it is disabled. Of several enabled transformations, the one of the power with the highest priority wins, then the one enabled last.")
                    .add("transformation", SettingType.simple("Transformation ID"), "The transformation, from the data packs' palladium/transformation folder.")
                    .addExampleObject(new TransformationAbility(new Holder.Reference<>(ResourceKey.create(PalladiumRegistryKeys.TRANSFORMATION, Identifier.fromNamespaceAndPath("mypack", "giant")),
                            new Transformation(Transformation.Transition.INSTANT, Transformation.Phase.NONE, Transformation.Phase.NONE, Optional.empty(), Transformation.Actions.EMPTY)),
                            AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }
    }
}
