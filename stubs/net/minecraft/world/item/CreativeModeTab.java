// Stand-in for the game's creative inventory tab: the items shown in it.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreativeModeTab {

    private final List<ItemStack> displayItems = new ArrayList<>();

    public List<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(this.displayItems);
    }

    /**
     * What a tab's items are built with: the registries.
     */
    public record ItemDisplayParameters(HolderLookup.Provider holders) {
    }

    public void setDisplayItems(List<ItemStack> items) {
        this.displayItems.clear();
        this.displayItems.addAll(items);
    }
}
