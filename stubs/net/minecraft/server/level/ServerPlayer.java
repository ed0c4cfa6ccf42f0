// Stand-in for the game's server-side player: its server, its last movement input, its connection, the client it
// plays on, and its respawn.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player implements CommandSource {

    private Input lastClientInput = Input.EMPTY;
    private int permissionLevel;
    /**
     * Every system message (command feedback included) the player got, as text.
     */
    public final List<String> receivedMessages = new ArrayList<>();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    /**
     * The client this player plays on, or null for a player without a connection.
     */
    public @Nullable Minecraft client;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // what the game does with the player's clicks

    /**
     * @return false when a listener cancelled the click
     */
    public boolean rightClickBlock(BlockPos pos, InteractionHand hand) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos)).isCanceled();
    }

    public boolean useItem(InteractionHand hand) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand)).isCanceled();
    }

    public boolean interact(Entity target, InteractionHand hand) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(this, hand, target)).isCanceled()
                && !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled();
    }

    public boolean leftClickBlock(BlockPos pos) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this, pos)).isCanceled();
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this));
        this.level().removeEntity(this);
    }

    public void changeDimension(ServerLevel destination) {
        var from = this.level().dimension();
        this.level().removeEntity(this);
        this.setLevel(destination);
        destination.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, destination.dimension()));
    }

    /**
     * A dead player comes back as a new player in its place, with its id, name, permissions and client.
     */
    public ServerPlayer respawn() {
        var player = new ServerPlayer(this.level(), this.getName());
        player.setId(this.getId());
        player.setUUID(this.getUUID());
        player.permissionLevel = this.permissionLevel;
        player.client = this.client;
        this.level().removeEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, this, true));
        player.refreshDimensions();
        this.level().addFreshEntity(player);
        return player;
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
        return new CommandSourceStack(this, this.position(), this.level(), this.permissionLevel, this.getDisplayName().getString(), this);
    }

    public Input getLastClientInput() {
        return this.lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }
}
