/*
 * A payload with no fields. Its arrival alone tells the server to reset the player's
 * highest-priority combo attack.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.power.ability.ComboAttackAbility;

/**
 * Tells the server that the player swung at nothing, which starts its combo over.
 */
public record ResetComboPacket() implements CustomPacketPayload {

    public static final Type<ResetComboPacket> TYPE = new Type<>(Palladium.id("reset_combo"));
    /**
     * Nothing is written and a new empty record is decoded, so the whole message is simply that
     * the packet arrived.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ResetComboPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
    }, buf -> new ResetComboPacket());

    @Override
    public Type<ResetComboPacket> type() {
        return TYPE;
    }

    public static void handle(ResetComboPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var combo = ComboAttackAbility.getTopPriorityInstance(context.player());
            // A player who has no combo attack ability is ignored.
            if (combo != null) {
                ComboAttackAbility.resetCombo(combo);
            }
        });
    }
}
