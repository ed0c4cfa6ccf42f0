// Stand-in for the game's server level: entities by id and UUID, particles sent (recorded), and the client copies of its entities.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    /**
     * Every particle batch sent, as "particle x count".
     */
    public final List<String> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, server.registryAccess());
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public @Nullable Entity getEntity(UUID uuid) {
        return this.getEntities().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public List<ServerPlayer> players() {
        return this.getEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /**
     * Adds the entity; connected clients in this level get their copy of it before the join event is posted.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        for (ServerPlayer player : this.players()) {
            if (player.client != null && player.client.level != null) {
                player.client.level.addEntityFromServer(entity);
            }
        }
        if (entity instanceof ServerPlayer player && player.client != null && player.client.level != null) {
            this.getEntities().forEach(player.client.level::addEntityFromServer);
        }
        return super.addFreshEntity(entity);
    }

    /**
     * Ticks the entities, then sends their changed synced values to the clients' copies, and to the copies other than
     * the client's own player their position, motion, rotation and removal.
     */
    @Override
    public void tick() {
        var entities = this.getEntities();
        super.tick();
        for (Entity entity : entities) {
            for (ServerPlayer player : this.players()) {
                var copy = player.client != null && player.client.level != null ? player.client.level.getEntity(entity.getId()) : null;
                if (copy != null) {
                    entity.getEntityData().sendDirtyTo(copy.getEntityData());
                }
                if (copy != null && copy != player.client.player) {
                    copy.snapTo(entity.position());
                    copy.setDeltaMovement(entity.getDeltaMovement());
                    copy.setYRot(entity.getYRot());
                    copy.setXRot(entity.getXRot());
                    if (entity.isRemoved()) {
                        copy.discard();
                    }
                }
            }
        }
    }

    /**
     * The entities other than the given one whose boxes touch the box.
     */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return this.getEntities().stream().filter(e -> e != except && e.getBoundingBox().intersects(box)).toList();
    }

    /**
     * Every level event (such as a block breaking), as "event @ pos".
     */
    public final List<String> levelEvents = new ArrayList<>();

    public void levelEvent(int event, BlockPos pos, int data) {
        this.levelEvents.add(event + " @ " + pos);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (this.getBlockState(pos).isAir()) {
            return false;
        }
        this.levelEvent(2001, pos, Block.getId(this.getBlockState(pos)));
        this.setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    public boolean mayInteract(ServerPlayer player, BlockPos pos) {
        return true;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        this.sentParticles.add(particle + " x" + count);
        return count;
    }
}
