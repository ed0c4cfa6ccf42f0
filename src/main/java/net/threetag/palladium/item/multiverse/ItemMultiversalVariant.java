/*
 * Stores a multiversal item variant as a registry key and shows it in item tooltips. Both codecs
 * save or send only the key. When building the tooltip, the key is looked up in the context's
 * registries. The line shows the variant's title and, while shift is held, the universe title and
 * its optional description.
 */
package net.threetag.palladium.item.multiverse;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipProvider;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public record ItemMultiversalVariant(ResourceKey<MultiversalItemVariant> variant) implements TooltipProvider {
    /**
     * Both codecs wrap and unwrap the key only, so a variant is identified by its key and not by
     * its resolved definition.
     */
    public static final Codec<ItemMultiversalVariant> CODEC = ResourceKey.codec(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT).xmap(ItemMultiversalVariant::new, ItemMultiversalVariant::variant);
    public static final StreamCodec<ByteBuf, ItemMultiversalVariant> STREAM_CODEC = ResourceKey.streamCodec(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT).map(ItemMultiversalVariant::new, ItemMultiversalVariant::variant);

    @Override
    public void addToTooltip(Item.TooltipContext context, Consumer<Component> consumer, TooltipFlag flag, DataComponentGetter components) {
        // The copy gives a mutable component, so the appends below leave the component returned by
        // getTitle unchanged.
        MutableComponent tooltip = MultiversalItemVariant.getTitle(this.variant.identifier()).copy();

        // Without registries, or when the key does not resolve, the tooltip is just the variant
        // title.
        if (context.registries() != null) {
            context.registries().get(this.variant).map(Holder.Reference::value).ifPresent(definition -> {
                if (flag.hasShiftDown()) {
                    // With shift held this produces "Title (Universe / Description)", or "Title
                    // (Universe)" when the universe has no description.
                    tooltip.append(" (").append(Universe.getTitle(definition.universe().identifier()));
                    Universe.getDescription(definition.universe().identifier()).ifPresent(desc -> tooltip.append(" / ").append(desc));
                    tooltip.append(")");
                }
            });
        }

        // The gold style is set after all appends, so it applies to the whole line.
        consumer.accept(tooltip.withStyle(ChatFormatting.GOLD));
    }
}
