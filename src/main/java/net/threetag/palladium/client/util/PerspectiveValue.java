package net.threetag.palladium.client.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A value for each perspective the entity is seen from; in JSON one value for both, or one of each.
 */
public record PerspectiveValue<T>(T firstPerson, T thirdPerson) {

    public PerspectiveValue(T value) {
        this(value, value);
    }

    public T get(PerspectiveAwareConditions.Perspective perspective) {
        return perspective == PerspectiveAwareConditions.Perspective.FIRST_PERSON ? this.firstPerson : this.thirdPerson;
    }

    public static <T> Codec<PerspectiveValue<T>> codec(Codec<T> codec) {
        return Codec.withAlternative(RecordCodecBuilder.create(instance -> instance.group(
                codec.fieldOf("first_person").forGetter(PerspectiveValue<T>::firstPerson),
                codec.fieldOf("third_person").forGetter(PerspectiveValue<T>::thirdPerson)
        ).apply(instance, PerspectiveValue::new)), codec, PerspectiveValue::new);
    }
}
