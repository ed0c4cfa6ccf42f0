/*
 * Pairs a factory for fresh data instances with a predicate that decides which entities get that
 * data. Both are used when an entity's data map is created or loaded, and the factory also
 * supplies the codec for decoding.
 */
package net.threetag.palladium.entity.data;

import net.minecraft.world.entity.Entity;

import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A kind of data the mod keeps for every entity it applies to.
 */
public class PalladiumEntityDataType<T extends PalladiumEntityData<?, T>> {

    private final Supplier<T> factory;
    private final Predicate<Entity> appliesTo;

    public PalladiumEntityDataType(Supplier<T> factory, Predicate<Entity> appliesTo) {
        this.factory = factory;
        this.appliesTo = appliesTo;
    }

    public T create() {
        return this.factory.get();
    }

    public boolean appliesTo(Entity entity) {
        return this.appliesTo.test(entity);
    }
}
