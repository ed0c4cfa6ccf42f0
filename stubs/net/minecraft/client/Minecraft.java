// Stand-in for the game's client: its level and player, and the server it plays on in the same process.
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {

    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    /**
     * What the crosshair points at.
     */
    public @Nullable EntityHitResult hitResult;
    private final @Nullable MinecraftServer singleplayerServer;
    private final ModelManager modelManager = new ModelManager();
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();

    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new EntityRendererProvider.Context(this.entityModels, new PlayerSkinRenderCache()));

    public Minecraft(@Nullable MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ModelManager getModelManager() {
        return this.modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return this.modelManager.getItemModelResolver();
    }

    public Window getWindow() {
        return this.window;
    }

    public @Nullable MinecraftServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public EntityModelSet getEntityModels() {
        return this.entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    /**
     * This is always 1 here, while the game's tracker gives the fraction of a tick elapsed at the
     * current frame.
     */
    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    /**
     * The use key was pressed: the input event for each hand first; a right-click at nothing posts its event.
     */
    public void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true, hand)).isCanceled()) {
                return;
            }
            // The game also tries entity, block and item use for each hand, and fires the
            // empty-click hook only for an empty stack; this stub does neither.
            if (this.hitResult == null && this.player != null) {
                this.player.rightClickEmpty(hand);
            }
        }
    }

    public void tick() {
        if (this.level != null) {
            this.level.tick();
        }
    }
}
