// Stand-in for the game's server-side player: its server, its last movement input, and the client it plays on.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {

    private final ServerLevel serverLevel;
    private Input lastClientInput = Input.EMPTY;
    /**
     * The client this player plays on, or null for a player without a connection.
     */
    public @Nullable Minecraft client;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.serverLevel = level;
    }

    @Override
    public ServerLevel level() {
        return this.serverLevel;
    }

    public Input getLastClientInput() {
        return this.lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }
}
