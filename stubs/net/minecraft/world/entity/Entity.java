// Stand-in for the game's entity: position, motion, rotation, size, flags and attached data in a level.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class Entity implements IAttachmentHolder {

    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int airSupply = 300;
    private boolean underWater;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private EntityDimensions dimensions;
    public boolean hurtMarked;
    public boolean noPhysics;
    public double fallDistance;
    public @Nullable Vec3 currentImpulseImpactPos;
    public boolean ignoreFallDamageFromCurrentImpulse;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private boolean shiftKeyDown;
    public int tickCount;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        var data = new SynchedEntityData.Builder();
        this.defineSynchedData(data);
        this.entityData = data.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level level() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getDisplayName() {
        return Component.literal(this.getName());
    }

    protected String getName() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this.type).getPath();
    }

    /**
     * Only the tick counter advances here; the game's tick also runs the base entity update, such
     * as fluids, fire and air.
     */
    public void tick() {
        this.tickCount++;
    }

    // position and motion

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getY(double heightScale) {
        return this.position.y + this.getBbHeight() * heightScale;
    }

    public double getZ() {
        return this.position.z;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void snapTo(Vec3 position) {
        this.setPos(position.x, position.y, position.z);
    }

    public void push(double x, double y, double z) {
        this.setDeltaMovement(this.deltaMovement.add(x, y, z));
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Always false in this stub, which has no vehicles; the game compares the root vehicles of
     * both entities.
     */
    public boolean isPassengerOfSameVehicle(Entity other) {
        return false;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public boolean onGround() {
        return this.onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        this.fallDistance = 0;
    }

    public void setIgnoreFallDamageFromCurrentImpulse(boolean ignore, Vec3 impactPos) {
        this.ignoreFallDamageFromCurrentImpulse = ignore;
        this.currentImpulseImpactPos = impactPos;
    }

    public Vec3 getLookAngle() {
        float pitch = this.xRot * Mth.DEG_TO_RAD;
        float yaw = -this.yRot * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch);
    }

    // air

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return this.airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    /**
     * Gives only what setUnderWater last stored; the game works this out from the fluid at the
     * eyes during the tick.
     */
    public boolean isUnderWater() {
        return this.underWater;
    }

    public void setUnderWater(boolean underWater) {
        this.underWater = underWater;
    }

    // size

    public EntityDimensions getDimensions(Pose pose) {
        return this.getDefaultDimensions(pose);
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return this.type.getDimensions();
    }

    /**
     * Always standing in this stub; the game reads the pose from synched entity data, so it can
     * change.
     */
    public Pose getPose() {
        return Pose.STANDING;
    }

    public void refreshDimensions() {
        this.dimensions = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, this.getPose(), this.getDimensions(this.getPose()))).getNewSize();
    }

    public float getBbWidth() {
        return this.dimensions.width();
    }

    public float getBbHeight() {
        return this.dimensions.height();
    }

    public float getEyeHeight() {
        return this.dimensions.eyeHeight();
    }

    public double getEyeY() {
        return this.position.y + this.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.getX(), this.getEyeY(), this.getZ());
    }

    public AABB getBoundingBox() {
        double half = this.getBbWidth() / 2.0;
        return new AABB(this.getX() - half, this.getY(), this.getZ() - half, this.getX() + half, this.getY() + this.getBbHeight(), this.getZ() + half);
    }

    // state

    public boolean isAlive() {
        return !this.removed;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        this.removed = true;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * A new factory on each call here; the game hands out the level's shared damage sources.
     */
    public DamageSources damageSources() {
        return new DamageSources();
    }

    // attachments

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) this.attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            this.attachments.put(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> @Nullable T setData(AttachmentType<T> type, T data) {
        return (T) this.attachments.put(type, data);
    }

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return this.attachments.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> @Nullable T removeData(AttachmentType<T> type) {
        return (T) this.attachments.remove(type);
    }

    // saving

    /**
     * Saves the position and every attachment that has a serializer.
     */
    public CompoundTag saveWithoutId() {
        // Motion, rotation, UUID, air and the other fields that the game's save writes are neither
        // written here nor read back by load.
        var json = new JsonObject();
        json.add("Pos", Vec3.CODEC.encodeStart(JsonOps.INSTANCE, this.position).getOrThrow());
        var attachments = new JsonObject();
        this.attachments.forEach((type, value) -> this.writeAttachment(attachments, type, value));
        json.add("neoforge:attachments", attachments);
        this.addAdditionalSaveData((key, value) -> json.addProperty(key, value));
        return CompoundTag.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private <T> void writeAttachment(JsonObject output, AttachmentType<T> type, Object value) {
        var id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        var data = type.serializer() != null && id != null ? type.serializer().write((T) value) : null;
        if (data != null) {
            output.add(id.toString(), data);
        }
    }

    public void load(CompoundTag tag) {
        var json = CompoundTag.CODEC.encodeStart(JsonOps.INSTANCE, tag).getOrThrow().getAsJsonObject();
        this.position = Vec3.CODEC.parse(JsonOps.INSTANCE, json.get("Pos")).getOrThrow();
        this.readAdditionalSaveData(key -> json.has(key) ? java.util.Optional.of(json.get(key).getAsString()) : java.util.Optional.empty());
        json.getAsJsonObject("neoforge:attachments").entrySet().forEach(entry -> {
            var type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(net.minecraft.resources.Identifier.parse(entry.getKey()));
            if (type != null && type.serializer() != null) {
                this.readAttachment(type, entry.getValue());
            }
        });
    }

    private <T> void readAttachment(AttachmentType<T> type, com.google.gson.JsonElement data) {
        this.attachments.put(type, type.serializer().read(this, data));
    }
}
