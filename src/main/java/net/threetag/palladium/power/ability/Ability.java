package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.registry.PalladiumRegistries;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * An ability of a power, read from the power's file by its "type". Its instances on an entity run the hooks below.
 */
public abstract class Ability {

    public static final Codec<Ability> CODEC = PalladiumRegistries.ABILITY_SERIALIZER.byNameCodec().dispatch(Ability::getSerializer, AbilitySerializer::codec);

    private final AbilityProperties properties;
    private final AbilityStateManager stateManager;
    private final List<EnergyBarUsage> energyBarUsages;

    protected Ability(AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        this.properties = properties;
        this.stateManager = stateManager;
        this.energyBarUsages = energyBarUsages;
    }

    public static <A extends Ability> RecordCodecBuilder<A, AbilityProperties> propertiesCodec() {
        return AbilityProperties.CODEC.optionalFieldOf("properties", AbilityProperties.BASIC).forGetter(Ability::getProperties);
    }

    public static <A extends Ability> RecordCodecBuilder<A, AbilityStateManager> stateCodec() {
        return AbilityStateManager.CODEC.optionalFieldOf("conditions", AbilityStateManager.EMPTY).forGetter(Ability::getStateManager);
    }

    public static <A extends Ability> RecordCodecBuilder<A, List<EnergyBarUsage>> energyBarUsagesCodec() {
        return EnergyBarUsage.CODEC.listOf().optionalFieldOf("energy_bar_usages", List.of()).forGetter(Ability::getEnergyBarUsages);
    }

    public AbilityProperties getProperties() {
        return this.properties;
    }

    public AbilityStateManager getStateManager() {
        return this.stateManager;
    }

    public List<EnergyBarUsage> getEnergyBarUsages() {
        return this.energyBarUsages;
    }

    /**
     * Sets the data components every instance starts with.
     */
    public void registerDataComponents(DataComponentMap.Builder components) {
    }

    /**
     * @return the per-instance object that {@link AbilityInstance#getState()} gives, kept only on this side
     */
    @Nullable
    public Object createState() {
        return null;
    }

    /**
     * Runs on the tick the ability becomes enabled, before {@link #tick}.
     */
    public void firstTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
    }

    /**
     * Runs every tick, enabled or not.
     *
     * @return whether the ability counts as enabled this tick, which draws from its energy bars
     */
    public boolean tick(LivingEntity entity, AbilityInstance<?> abilityInstance, boolean enabled) {
        return enabled;
    }

    /**
     * Runs on the tick the ability stops being enabled, and when it is taken away while enabled.
     */
    public void lastTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
    }

    /**
     * Runs on the client when data components of the instance changed through a sync.
     */
    public void onComponentsSynced(LivingEntity entity, AbilityInstance<?> abilityInstance, DataComponentPatch patch) {
    }

    public abstract AbilitySerializer<?> getSerializer();
}
