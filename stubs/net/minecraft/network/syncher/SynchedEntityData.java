// Stand-in for the game's synced entity values: defined per entity class, changed on the server and copied to
// the client's copy of the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SynchedEntityData {

    private static int nextId;

    private final Map<Integer, Object> values;
    private final Set<Integer> dirty = new HashSet<>();

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!this.values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Undefined entity data " + accessor.id());
        }
        return (T) this.values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!value.equals(this.get(accessor))) {
            this.values.put(accessor.id(), value);
            this.dirty.add(accessor.id());
        }
    }

    /**
     * Copies the values changed since the last call into another entity's data (the client's copy).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendDirtyTo(SynchedEntityData other) {
        for (int id : this.dirty) {
            other.values.put(id, this.values.get(id));
        }
        this.dirty.clear();
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            this.values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(this.values);
        }
    }
}
