package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import java.util.ArrayList;
import java.util.List;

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

    @SubscribeEvent
    static void buildTabContents(BuildCreativeModeTabContentsEvent e) {
        for (ItemPropertiesCodec.ExtendedProperties properties : PLACED) {
            Item item = properties.id() != null ? BuiltInRegistries.ITEM.getValue(properties.id()) : null;
            // Properties whose item was never registered (e.g. a skipped file) place nothing
            if (item != null && properties.getTabs().stream().anyMatch(placement -> placement.tab.equals(e.getTabKey()))) {
                e.accept(item);
            }
        }
    }
}
