package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.tab.VariantGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The creative tab an item from a file shows up in.
 */
@EventBusSubscriber(modid = "palladium")
public record TabPlacement(ResourceKey<CreativeModeTab> tab) {

    public static final Codec<TabPlacement> CODEC = ResourceKey.codec(Registries.CREATIVE_MODE_TAB).xmap(TabPlacement::new, TabPlacement::tab);

    private static final List<ItemPropertiesCodec.ExtendedProperties> PLACED = new ArrayList<>();

    static void place(ItemPropertiesCodec.ExtendedProperties properties) {
        PLACED.add(properties);
    }

    /**
     * Adds the items placed in the tab; items with multiversal variants are shown as every variant, grouped.
     */
    @SubscribeEvent
    static void buildTabContents(BuildCreativeModeTabContentsEvent e) {
        List<Identifier> variantItems = new ArrayList<>();
        for (ItemPropertiesCodec.ExtendedProperties properties : PLACED) {
            Item item = properties.id() != null ? BuiltInRegistries.ITEM.getValue(properties.id()) : null;
            // Properties whose item was never registered (e.g. a skipped file) place nothing
            if (item != null && properties.getTabs().stream().anyMatch(placement -> placement.tab.equals(e.getTabKey()))) {
                if (item.components().has(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get())) {
                    variantItems.add(properties.id().identifier());
                } else {
                    e.accept(item);
                }
            }
        }
        var variants = MultiversalItemVariant.collectGroupedVariantStacks(e.getParameters().holders(), new VariantGroup(variantItems, Optional.empty()));
        variants.forEach(e::accept);
        // Items no variant is offered for are shown as they are
        variantItems.stream().map(BuiltInRegistries.ITEM::getValue).filter(item -> variants.stream().noneMatch(stack -> stack.is(item))).forEach(e::accept);
    }
}
