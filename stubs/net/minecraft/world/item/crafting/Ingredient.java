// Stand-in for the game's recipe ingredient: which stacks fit a slot.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class Ingredient implements Predicate<ItemStack> {

    /**
     * Reads item ids only; the game also accepts an item tag.
     */
    public static final Codec<Ingredient> CODEC = ExtraCodecs.compactListCodec(BuiltInRegistries.ITEM.byNameCodec())
            .xmap(items -> new Ingredient(items.stream().map(Item::getDefaultInstance).toList()), ingredient -> ingredient.stacks.stream().map(ItemStack::getItem).toList());

    private final List<ItemStack> stacks;

    protected Ingredient(List<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> new ItemStack(item)).toList());
    }

    @Override
    public boolean test(ItemStack stack) {
        return this.stacks.stream().anyMatch(candidate -> candidate.is(stack.getItem()));
    }

    /**
     * What the ingredient shows in a recipe viewer.
     */
    public SlotDisplay display() {
        return context -> this.stacks.stream().map(ItemStack::copy).toList();
    }
}
