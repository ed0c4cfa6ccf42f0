package net.threetag.palladium.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumItems {

    /**
     * Deferred register for the fixed items in the palladium namespace. Each factory receives its
     * registration id and puts it on the properties as the item key before building the item.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("palladium");

    /**
     * The vial starts with the empty fluid and stacks to 16.
     */
    public static final DeferredHolder<Item, Item> VIAL = ITEMS.register("vial", id -> new VialItem(Fluids.EMPTY, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(16)));
    /**
     * Each extrapolator occupies a slot of its own, since it stacks to 1.
     */
    public static final DeferredItem<MultiversalExtrapolatorItem> MULTIVERSAL_EXTRAPOLATOR = ITEMS.register("multiversal_extrapolator", id -> new MultiversalExtrapolatorItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(1)));
    public static final DeferredItem<Item> TAILORING_BENCH = ITEMS.register("tailoring_bench", id -> new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    public static final DeferredItem<Item> MULTIVERSAL_ITERATOR = ITEMS.register("multiversal_iterator", id -> new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));

}
