// Stand-in for the game's client: its level and player, and the server it plays on in the same process.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class Minecraft {

    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    private final @Nullable MinecraftServer singleplayerServer;

    public Minecraft(@Nullable MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public @Nullable MinecraftServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public void tick() {
        if (this.level != null) {
            this.level.tick();
        }
    }
}
