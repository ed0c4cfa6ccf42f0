// Stand-in for the game's mouse input: a turned wheel or a pressed button posts the loader's input event.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {

    public void onScroll(double scrollDeltaY) {
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(scrollDeltaY));
    }
}
