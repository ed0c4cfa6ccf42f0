// Stand-in for the game's server-side player: its server, its last movement input, and the client it plays on.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player implements CommandSource {

    private final ServerLevel serverLevel;
    private Input lastClientInput = Input.EMPTY;
    private int permissionLevel;
    /**
     * Every system message (command feedback included) the player got, as text.
     */
    public final List<String> receivedMessages = new ArrayList<>();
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

    public int getPermissionLevel() {
        return this.permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void sendSystemMessage(Component message) {
        this.receivedMessages.add(message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this.position(), this.serverLevel, this.permissionLevel, this.getDisplayName().getString(), this);
    }

    public Input getLastClientInput() {
        return this.lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }
}
