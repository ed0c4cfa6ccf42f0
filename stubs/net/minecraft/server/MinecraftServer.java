// Stand-in for the game's server: its registries and levels, ticked together.
package net.minecraft.server;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MinecraftServer {

    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
        // Levels exist from construction, and only these two; the game builds its levels at
        // startup and also has the end.
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(this.commands.getDispatcher(), Commands.CommandSelection.INTEGRATED, new CommandBuildContext(registryAccess)));
    }

    public Commands getCommands() {
        return this.commands;
    }

    public RecipeManager getRecipeManager() {
        return this.recipeManager;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public List<ServerPlayer> getPlayers() {
        return this.levels.values().stream().flatMap(level -> level.players().stream()).toList();
    }

    /**
     * Ticks only the levels, in the order they were added; the game's server tick does much more.
     */
    public void tick() {
        this.tickCount++;
        this.levels.values().forEach(ServerLevel::tick);
    }
}
