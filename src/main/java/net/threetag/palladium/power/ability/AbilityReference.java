/*
 * Points at one ability by power id and the key the power gives it, readable from data as a
 * {"power", "ability"} object and from packets. getInstance walks from the entity's power handler
 * to the power instance to its ability map, and optional adds a check on the ability's type.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerUtil;

import org.jetbrains.annotations.Nullable;

import java.util.Optional;

/**
 * Names an ability of a power.
 */
public record AbilityReference(Identifier power, String ability) {

    public static final Codec<AbilityReference> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("power").forGetter(AbilityReference::power),
            Codec.STRING.fieldOf("ability").forGetter(AbilityReference::ability)
    ).apply(instance, AbilityReference::new));

    public static final StreamCodec<FriendlyByteBuf, AbilityReference> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, AbilityReference::power,
            ByteBufCodecs.STRING_UTF8, AbilityReference::ability,
            AbilityReference::new
    );

    @Nullable
    public AbilityInstance<?> getInstance(LivingEntity entity) {
        // Any missing link (no handler, no such power, no such ability key) yields null.
        var handler = PowerUtil.getPowerHandler(entity);
        var power = handler != null ? handler.getPowerInstance(this.power) : null;
        return power != null ? power.getAbilities().get(this.ability) : null;
    }

    /**
     * The ability instance, if the entity has it and it is of the given type (any type for null).
     */
    @SuppressWarnings("unchecked")
    public <T extends Ability> Optional<AbilityInstance<T>> optional(LivingEntity entity, @Nullable AbilitySerializer<T> serializer) {
        var instance = this.getInstance(entity);
        // The type test compares serializer identity, which is what makes the unchecked cast hold.
        return instance != null && (serializer == null || instance.getAbility().getSerializer() == serializer) ? Optional.of((AbilityInstance<T>) instance) : Optional.empty();
    }

    @Override
    public String toString() {
        // Power id and ability key joined by '#'.
        return this.power + "#" + this.ability;
    }
}
