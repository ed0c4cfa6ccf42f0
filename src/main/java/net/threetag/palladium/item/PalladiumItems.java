package net.threetag.palladium.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "palladium");

    public static final DeferredHolder<Item, Item> VIAL = ITEMS.register("vial", id -> new VialItem(Fluids.EMPTY, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(16)));

}
