// Stand-in for the game's damage source: its type, what dealt the damage, who caused it and from where.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class DamageSource {

    private final Holder<DamageType> type;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;
    private final @Nullable Vec3 sourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 sourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.sourcePosition = sourcePosition;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public Holder<DamageType> typeHolder() {
        return this.type;
    }

    public boolean is(TagKey<DamageType> tag) {
        return this.type.is(tag);
    }

    public @Nullable Entity getEntity() {
        return this.causingEntity;
    }

    public @Nullable Entity getDirectEntity() {
        return this.directEntity;
    }

    public @Nullable Vec3 getSourcePosition() {
        return this.sourcePosition != null ? this.sourcePosition : this.directEntity != null ? this.directEntity.position() : null;
    }
}
