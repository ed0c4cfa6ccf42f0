package net.threetag.palladium.component;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.entity.PlayerSlot;

import java.util.List;
import java.util.Map;

/**
 * Ids given per player slot, e.g. the render layers an item shows when worn in each slot.
 */
public record SlotDependentIdComponent(Map<PlayerSlot, List<Identifier>> ids) {

    public static final Codec<SlotDependentIdComponent> CODEC = Codec.unboundedMap(PlayerSlot.CODEC, ExtraCodecs.compactListCodec(Identifier.CODEC))
            .xmap(SlotDependentIdComponent::new, SlotDependentIdComponent::ids);

    public List<Identifier> forSlot(PlayerSlot slot) {
        return this.ids.getOrDefault(slot, List.of());
    }
}
