// Stand-in for the game's command source: who runs a command, where, with which permission, and where feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

public class CommandSourceStack {

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final @Nullable Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName, @Nullable Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
    }

    public @Nullable Entity getEntity() {
        return this.entity;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public MinecraftServer getServer() {
        return this.level.getServer();
    }

    public int permissionLevel() {
        return this.permissionLevel;
    }

    /**
     * Tells the source; with broadcastToAdmins, the other operators on the server are told too.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        var component = message.get();
        // The source is always told and the operators are told with broadcastToAdmins alone, where
        // the game also checks the sendCommandFeedback and logAdminCommands game rules.
        this.source.sendSystemMessage(component);
        if (broadcastToAdmins) {
            this.getServer().getPlayers().stream().filter(player -> player != this.source && player.getPermissionLevel() >= 2)
                    .forEach(player -> player.sendSystemMessage(Component.literal("[" + this.textName + ": " + component.getString() + "]")));
        }
    }

    public void sendFailure(Component message) {
        // Sent as given, with none of the red styling the game adds.
        this.source.sendSystemMessage(message);
    }
}
