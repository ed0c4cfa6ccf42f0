// Stand-in for the game's level: one side's (server or client) entities, ticked together; records played sounds.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Level {

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;
    private final GameRules gameRules = new GameRules();
    /**
     * Every sound played in this level, as "sound id @ x y z".
     */
    public final List<String> playedSounds = new ArrayList<>();

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public GameRules getGameRules() {
        return this.gameRules;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /**
     * Every flag, where the game gives the world's enabled flags only.
     */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.ALL;
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * No neighbour updates or flags, unlike the game's setBlock.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        this.blocks.put(pos, state);
    }

    /**
     * The first block that isn't air on the line from start to end, if any.
     */
    public @Nullable BlockHitResult clip(Vec3 start, Vec3 end) {
        double length = end.distanceTo(start);
        // Steps 0.05 at a time and stops at any non-air block; the game traces cell by cell
        // against collision shapes.
        for (double travelled = 0; travelled <= length; travelled += 0.05) {
            var point = start.add(end.subtract(start).scale(length == 0 ? 0 : travelled / length));
            var pos = BlockPos.containing(point.x, point.y, point.z);
            if (!this.getBlockState(pos).isAir()) {
                return new BlockHitResult(point, pos);
            }
        }
        return null;
    }

    public BlockHitResult clip(ClipContext context) {
        var hit = this.clip(context.from(), context.to());
        return hit != null ? hit : BlockHitResult.miss(context.to());
    }

    public @Nullable Entity getEntity(int id) {
        return this.entities.get(id);
    }

    public List<Entity> getEntities() {
        return List.copyOf(this.entities.values());
    }

    public List<? extends Player> players() {
        return this.entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        this.entities.put(entity.getId(), entity);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            this.entities.remove(entity.getId());
            return false;
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        this.entities.remove(entity.getId());
    }

    /**
     * Ticks every entity, posting the loader's tick event after each.
     */
    public void tick() {
        this.gameTime++;
        for (Entity entity : this.getEntities()) {
            if (entity.isRemoved()) {
                this.entities.remove(entity.getId());
                continue;
            }
            entity.tick();
            // NeoForge also posts a pre tick event before each tick; this stub doesn't.
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound; the game sends it to nearby players except the one given.
        this.playedSounds.add(sound.location() + " @ " + x + " " + y + " " + z);
    }
}
