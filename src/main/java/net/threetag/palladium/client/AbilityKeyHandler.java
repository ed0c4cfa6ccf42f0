package net.threetag.palladium.client;

import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.network.AbilityKeyPressedPacket;
import net.threetag.palladium.power.ability.AbilityReference;

/**
 * The client's side of ability keys: tells the server when the key of an ability goes down or up.
 */
public class AbilityKeyHandler {

    public static void onKeyChanged(AbilityReference ability, boolean pressed) {
        ModeSwitchMenu.onKeyChanged(ability, pressed);
        PacketDistributor.sendToServer(new AbilityKeyPressedPacket(ability, pressed));
    }
}
