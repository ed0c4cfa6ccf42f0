/*
 * Base for per-entity data objects, held in an entity attachment as a map from data type to
 * instance, with one instance for each registered type that applies to the entity. createAll,
 * saveAll and loadAll build, save and restore that map as JSON keyed by type id, using each
 * instance's own codec. Event handlers drive the rest. On each tick every instance ticks, and on
 * the server any instance marked for sync is sent to the level's players. When an entity joins,
 * its data is broadcast; when a player joins, it receives every other entity's data; cloned
 * players copy data from the original. Instances initialize lazily through getAll.
 */
package net.threetag.palladium.entity.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.attachment.PalladiumAttachments;
import net.threetag.palladium.network.SyncEntityDataPacket;
import net.threetag.palladium.registry.PalladiumRegistries;

import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data the mod keeps for an entity: ticked with it, saved with it and synced to the clients that see it.
 */
@EventBusSubscriber(modid = "palladium")
public abstract class PalladiumEntityData<E extends Entity, T extends PalladiumEntityData<E, T>> {

    /**
     * Set by attach right after creation or loading; until then it is null, so registryAccess
     * cannot be used.
     */
    private E entity;
    /**
     * Makes init run only once per instance, on the first getAll after the map exists.
     */
    private boolean initialized;
    /**
     * Cleared when the tick handler sends the data, so several markForSync calls within one tick
     * produce one packet.
     */
    private boolean dirty;

    public E getEntity() {
        return this.entity;
    }

    @SuppressWarnings("unchecked")
    private void attach(Entity entity) {
        // Unchecked cast: it depends on the type's appliesTo predicate only accepting entities of
        // type E.
        this.entity = (E) entity;
    }

    /**
     * Called once the data belongs to its entity.
     */
    protected void init() {
    }

    /**
     * Called on both logical sides every entity tick, before dirty data is synced.
     */
    public void tick() {
    }

    /**
     * Sends this data to the clients after the entity's next tick.
     */
    public void markForSync() {
        this.dirty = true;
    }

    /**
     * @param initial whether the client knows nothing of this data yet
     * @param self    whether the data is sent to the entity itself (its own player)
     */
    public void writeSync(RegistryFriendlyByteBuf buf, boolean initial, boolean self) {
    }

    public void readSync(RegistryFriendlyByteBuf buf, boolean initial) {
    }

    /**
     * Whether a player keeps this data when it respawns.
     */
    public boolean copyOnDeath() {
        // When false, the data starts fresh after a death but is still copied when the player is
        // replaced for another reason.
        return true;
    }

    public void copyFrom(PalladiumEntityData<E, T> source) {
    }

    public abstract Codec<T> codec();

    protected RegistryAccess registryAccess() {
        // Works only after attach has set the entity.
        return this.entity.level().registryAccess();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends PalladiumEntityData<?, T>> T get(Entity entity, PalladiumEntityDataType<T> type) {
        // Returns null when the type does not apply to the entity; otherwise the data returned is
        // already initialized.
        return (T) getAll(entity).get(type);
    }

    /**
     * The entity's data; each is initialized once the entity holds all of it, since initializing one may read another.
     */
    private static Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> getAll(Entity entity) {
        var all = entity.getData(PalladiumAttachments.ENTITY_DATA);
        for (var data : all.values()) {
            // A freshly created or loaded map starts with every flag false, so the first call
            // initializes all entries together.
            if (!data.initialized) {
                data.initialized = true;
                data.init();
            }
        }
        return all;
    }

    // storage

    public static Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> createAll(Entity entity) {
        Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> all = new LinkedHashMap<>();
        // The LinkedHashMap keeps the registry's iteration order, and init, tick and sync then run
        // in that order.
        for (PalladiumEntityDataType<?> type : PalladiumRegistries.ENTITY_DATA_TYPE) {
            if (type.appliesTo(entity)) {
                PalladiumEntityData<?, ?> data = type.create();
                all.put(type, data);
                data.attach(entity);
            }
        }
        return all;
    }

    public static JsonElement saveAll(Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> all) {
        var json = new JsonObject();
        all.forEach((type, data) -> json.add(String.valueOf(PalladiumRegistries.ENTITY_DATA_TYPE.getKey(type)), encode(data)));
        return json;
    }

    @SuppressWarnings("unchecked")
    private static <T extends PalladiumEntityData<?, T>> JsonElement encode(PalladiumEntityData<?, ?> data) {
        // getOrThrow makes one failing codec abort saving of the whole map.
        return ((Codec<T>) data.codec()).encodeStart(JsonOps.INSTANCE, (T) data).getOrThrow();
    }

    /**
     * Reads the saved data; types that weren't saved start fresh.
     */
    public static Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> loadAll(Entity entity, JsonElement json) {
        Map<PalladiumEntityDataType<?>, PalladiumEntityData<?, ?>> all = new LinkedHashMap<>();
        for (PalladiumEntityDataType<?> type : PalladiumRegistries.ENTITY_DATA_TYPE) {
            if (type.appliesTo(entity)) {
                // Expects a JSON object; saved entries whose ids are no longer registered or no
                // longer apply are dropped.
                var saved = json.getAsJsonObject().get(String.valueOf(PalladiumRegistries.ENTITY_DATA_TYPE.getKey(type)));
                PalladiumEntityData<?, ?> data = saved != null ? decode(type, saved) : type.create();
                all.put(type, data);
                data.attach(entity);
            }
        }
        return all;
    }

    private static <T extends PalladiumEntityData<?, T>> T decode(PalladiumEntityDataType<T> type, JsonElement saved) {
        // The created instance only supplies the codec. On a parse failure the error is logged,
        // and if the codec yields no partial result the type starts fresh, so one broken entry
        // never stops the others from loading.
        return type.create().codec().parse(JsonOps.INSTANCE, saved)
                .resultOrPartial(error -> Palladium.LOGGER.error("Couldn't load entity data {}: {}", PalladiumRegistries.ENTITY_DATA_TYPE.getKey(type), error))
                .orElseGet(type::create);
    }

    // ticking and syncing

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post e) {
        var entity = e.getEntity();
        var all = getAll(entity);
        all.values().forEach(PalladiumEntityData::tick);

        if (!entity.level().isClientSide()) {
            all.forEach((type, data) -> {
                if (data.dirty) {
                    // The flag is cleared before sending, so a markForSync made during writeSync
                    // waits for the next tick.
                    data.dirty = false;
                    sync(entity, type, data, false);
                }
            });
        }
    }

    @SubscribeEvent
    static void onEntityJoin(EntityJoinLevelEvent e) {
        // Only the server sends data; clients receive it through receive.
        if (!(e.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Initial packets go to every player in the level, including the entity itself when it is
        // a player, in which case self is true.
        getAll(e.getEntity()).forEach((type, data) -> sync(e.getEntity(), type, data, true));

        // A joining player gets to know the data of everything already there
        if (e.getEntity() instanceof ServerPlayer player) {
            for (Entity other : level.getEntities()) {
                if (other != player) {
                    // These packets go only to the new player, with initial true and self false.
                    getAll(other).forEach((type, data) -> PacketDistributor.sendToPlayer(player, packet(other, type, data, true, false)));
                }
            }
        }
    }

    /**
     * A player replaced by a new one hands on its data; after a death only what is copied on death.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @SubscribeEvent
    static void onPlayerClone(PlayerEvent.Clone e) {
        // getAll on the new player initializes its data before anything is copied into it.
        var copies = getAll(e.getEntity());
        getAll(e.getOriginal()).forEach((type, data) -> {
            // After a death, data whose copyOnDeath is false keeps the new player's fresh state;
            // when the clone is not from a death, every entry is copied.
            if (!e.isWasDeath() || data.copyOnDeath()) {
                ((PalladiumEntityData) copies.get(type)).copyFrom(data);
            }
        });
    }

    private static void sync(Entity entity, PalladiumEntityDataType<?> type, PalladiumEntityData<?, ?> data, boolean initial) {
        if (entity.level() instanceof ServerLevel level) {
            // Sends to every player in the level, not only to those tracking the entity. Self
            // tells writeSync whether the receiver is the entity's own player.
            for (ServerPlayer player : level.players()) {
                PacketDistributor.sendToPlayer(player, packet(entity, type, data, initial, player == entity));
            }
        }
    }

    private static SyncEntityDataPacket packet(Entity entity, PalladiumEntityDataType<?> type, PalladiumEntityData<?, ?> data, boolean initial, boolean self) {
        // The data writes into a fresh buffer whose readable bytes are copied out, so the packet
        // carries raw bytes that receive decodes against the client's registries.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.level().registryAccess());
        data.writeSync(buf, initial, self);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return new SyncEntityDataPacket(entity.getId(), PalladiumRegistries.ENTITY_DATA_TYPE.getKey(type), initial, bytes);
    }

    /**
     * Reads data sent by the server into the client's copy of the entity.
     */
    public static void receive(Entity entity, Identifier typeId, boolean initial, byte[] bytes) {
        var type = PalladiumRegistries.ENTITY_DATA_TYPE.getValue(typeId);
        // Unknown type ids, and types the client's entity does not hold, are dropped without
        // error.
        var data = type != null ? getAll(entity).get(type) : null;
        if (data != null) {
            data.readSync(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), entity.level().registryAccess()), initial);
        }
    }
}
