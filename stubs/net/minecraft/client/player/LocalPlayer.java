// Stand-in for the game's player of this client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class LocalPlayer extends Player {

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * The player swung at nothing.
     */
    public void leftClickEmpty() {
        // The game posts this from its attack handling when a click misses.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(this));
    }

    public void rightClickEmpty(InteractionHand hand) {
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(this, hand));
    }
}
