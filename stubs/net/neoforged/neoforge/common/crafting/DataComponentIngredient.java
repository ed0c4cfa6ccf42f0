// Stand-in for the loader's ingredient that also matches a stack's components (all of them when strict, else the
// given ones).
package net.neoforged.neoforge.common.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import java.util.List;

public class DataComponentIngredient extends Ingredient {

    private final ItemStack stack;
    private final boolean strict;

    private DataComponentIngredient(ItemStack stack, boolean strict) {
        super(List.of(stack));
        this.stack = stack;
        this.strict = strict;
    }

    public static Ingredient of(boolean strict, ItemStack stack) {
        return new DataComponentIngredient(stack.copy(), strict);
    }

    @Override
    public boolean test(ItemStack candidate) {
        var wanted = this.stack.copy();
        wanted.setCount(candidate.getCount());
        return super.test(candidate) && (this.strict ? ItemStack.matches(wanted, candidate) : this.stack.componentsMatchIn(candidate));
    }
}
