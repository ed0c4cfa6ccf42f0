// Stand-in for the game's entity: a thing in a level with a type, an id and a fall distance.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {

    private static int nextId;

    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    public double fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level level() {
        return this.level;
    }

    public int getId() {
        return this.id;
    }
}
