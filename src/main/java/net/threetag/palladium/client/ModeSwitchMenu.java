/*
 * The menu's state is two statics shared by every handler: open, the ability instance whose menu
 * shows, and selected, an index into the mode keys that pass their conditions. The key handler
 * opens and closes the menu, the scroll and mouse handlers move and confirm the pick, and render
 * draws it. The key list is recomputed on each use rather than stored, so the index is checked
 * against its current length before a pick is sent.
 */
package net.threetag.palladium.client;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.network.SelectModePacket;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.power.ability.ModeSwitchAbility;

import org.jetbrains.annotations.Nullable;

/**
 * The menu of a mode switch ability with "selection": "menu": open while the ability's key is held, the
 * mouse wheel moves through the modes whose conditions pass, and the pick is sent to the server on
 * release or on the configured click.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class ModeSwitchMenu {

    /**
     * Null while no menu is shown. Pressing the key of another menu ability replaces it, so only
     * one menu is open at a time.
     */
    @Nullable
    private static AbilityInstance<?> open;
    /**
     * An index, not a key. It can point past the end if modes stop passing their conditions while
     * the menu is open.
     */
    private static int selected;

    /**
     * Keys of abilities that aren't menu-style mode switches are ignored. On press, the menu
     * starts at the active mode, or at the first mode when the active one isn't available (indexOf
     * gives -1, which is raised to 0).
     */
    public static void onKeyChanged(AbilityReference reference, boolean pressed) {
        var player = Minecraft.getInstance().player;
        var instance = player != null ? reference.getInstance(player) : null;
        if (instance == null || !(instance.getAbility() instanceof ModeSwitchAbility ability) || ability.getSelection() != ModeSwitchAbility.Selection.MENU) {
            return;
        }

        if (pressed) {
            open = instance;
            selected = Math.max(0, availableKeys().indexOf(ModeSwitchAbility.getActiveKey(instance)));
        } else if (open == instance) {
            if (ability.getConfirm() == ModeSwitchAbility.Confirm.RELEASE) {
                confirm();
            }
            open = null;
        }
    }

    /**
     * Needs open to be set; every caller checks this first.
     */
    private static List<String> availableKeys() {
        return ((ModeSwitchAbility) open.getAbility()).getAvailableKeys(DataContext.forAbility(Minecraft.getInstance().player, open));
    }

    private static void confirm() {
        var keys = availableKeys();
        // No packet is sent when the index is out of range, for example when no modes are
        // available.
        if (selected < keys.size()) {
            PacketDistributor.sendToServer(new SelectModePacket(open.getReference(), keys.get(selected)));
        }
    }

    @SubscribeEvent
    static void onScroll(InputEvent.MouseScrollingEvent e) {
        if (open == null || availableKeys().isEmpty()) {
            return;
        }
        // Scrolling down moves to the next mode
        selected = Math.floorMod(selected - (int) Math.signum(e.getScrollDeltaY()), availableKeys().size());
        // Cancelled so the scroll isn't also handled elsewhere while the menu is open.
        e.setCanceled(true);
    }

    @SubscribeEvent
    static void onMouseButton(InputEvent.MouseButton.Pre e) {
        if (open == null) {
            return;
        }
        var confirm = ((ModeSwitchAbility) open.getAbility()).getConfirm();
        // Button 0 is the left and 1 the right mouse button. A matching click confirms, closes the
        // menu and is not passed on; other clicks pass through.
        if ((confirm == ModeSwitchAbility.Confirm.LEFT_CLICK && e.getButton() == 0) || (confirm == ModeSwitchAbility.Confirm.RIGHT_CLICK && e.getButton() == 1)) {
            confirm();
            open = null;
            e.setCanceled(true);
        }
    }

    /**
     * Draws the titles of the available modes in the middle of the screen, the picked one in yellow.
     */
    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        if (open == null) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        var ability = (ModeSwitchAbility) open.getAbility();
        var context = DataContext.forAbility(minecraft.player, open);
        var keys = availableKeys();
        // Lines are 12 pixels apart and the block is centred. At a scaled height of 240 with 5
        // modes, the first line is at (240 - 60) / 2 = 90.
        int y = (minecraft.getWindow().getGuiScaledHeight() - keys.size() * 12) / 2;
        for (int i = 0; i < keys.size(); i++) {
            Component title = ability.getMode(keys.get(i)).title().get(context);
            // Each title is centred horizontally by its width. Colours are ARGB: the selected line
            // is yellow and the rest are white.
            guiGraphics.drawString(minecraft.font, title, (minecraft.getWindow().getGuiScaledWidth() - minecraft.font.width(title)) / 2, y + i * 12, i == selected ? 0xFFFFFF55 : 0xFFFFFFFF);
        }
    }
}
