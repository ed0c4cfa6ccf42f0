/*
 * Provides player helpers: a check for the slim skin model, and a way to send a sound by packet to
 * each nearby player on the server side.
 */
package net.threetag.palladium.util;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PlayerUtil {

    public static boolean hasSmallArms(Player player) {
        return player.getSkin().model() == PlayerModelType.SLIM;
    }

    /**
     * Uses full volume and normal pitch.
     */
    public static void playSoundToAll(Level level, double x, double y, double z, double range, Identifier sound, SoundSource source) {
        playSoundToAll(level, x, y, z, range, sound, source, 1F, 1F);
    }

    /**
     * Plays a sound at a position once to each player within the range, however far the sound would normally carry.
     */
    public static void playSoundToAll(Level level, double x, double y, double z, double range, Identifier sound, SoundSource source, float volume, float pitch) {
        // On a client level nothing is sent at all.
        if (level instanceof ServerLevel serverLevel) {
            var position = new Vec3(x, y, z);
            for (var player : serverLevel.players()) {
                if (player.position().distanceTo(position) <= range) {
                    // The packet builds a variable-range event from the id and goes only to this
                    // player's connection, not to the level as a whole.
                    player.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(sound)), source, x, y, z, volume, pitch));
                }
            }
        }
    }
}
