/*
 * Shows, on the client, the title of the mode named in a mode switch packet for a short time.
 * handle finds the packet's ability instance on the local player and stores the mode's title with
 * the game time it arrived. render draws that title centred while fewer than 40 game ticks have
 * passed. The two methods share only these static fields, so a newer packet replaces the title and
 * restarts the timer.
 */
package net.threetag.palladium.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.network.DisplayModeSwitchPacket;
import net.threetag.palladium.power.ability.ModeSwitchAbility;

import org.jetbrains.annotations.Nullable;

/**
 * The title of the mode a mode switch ability last switched to, shown briefly in the middle of the screen.
 */
public class ModeSwitchPopup {

    @Nullable
    private static Component title;
    /**
     * Game time of the local player's level when the title was set, compared with the current game
     * time in render.
     */
    private static long shownAt;

    @Nullable
    public static Component getTitle() {
        return title;
    }

    public static void handle(DisplayModeSwitchPacket packet, IPayloadContext context) {
        // enqueueWork runs the lookup on the main client thread, where the player and its
        // abilities are read.
        context.enqueueWork(() -> {
            var player = Minecraft.getInstance().player;
            var instance = player != null ? packet.reference().getInstance(player) : null;
            // A missing player, no ability instance for the reference, an ability that isn't a
            // mode switch, or an unknown mode key each leave mode null, so the previous title and
            // time stay.
            var mode = instance != null && instance.getAbility() instanceof ModeSwitchAbility ability ? ability.getMode(packet.modeKey()) : null;
            if (mode != null) {
                title = mode.title().get(DataContext.forAbility(player, instance));
                shownAt = player.level().getGameTime();
            }
        });
    }

    /**
     * Draws the title in the middle of the screen for two seconds after the switch.
     */
    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        var minecraft = Minecraft.getInstance();
        // 40 ticks is two seconds at 20 ticks per second. The title is never cleared; it just
        // stops being drawn.
        if (title != null && minecraft.player != null && minecraft.player.level().getGameTime() - shownAt < 40) {
            // x centres the text by halving the gap between screen width and text width. For
            // example, a scaled width of 480 and text 80 wide gives x = 200.
            guiGraphics.drawString(minecraft.font, title, (minecraft.getWindow().getGuiScaledWidth() - minecraft.font.width(title)) / 2, minecraft.getWindow().getGuiScaledHeight() / 2, 0xFFFFFFFF);
        }
    }
}
