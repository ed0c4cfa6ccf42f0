// Stand-in for the recipe viewer itself: loads a plugin by calling its register methods in order, and records
// everything the plugin registers.
package mezz.jei.library;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JeiRegistrations implements ISubtypeRegistration, IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IGuiHandlerRegistration, IRecipeTransferRegistration, IJeiHelpers, IGuiHelper, IRecipeTransferHandlerHelper {

    public final Map<Item, List<DataComponentType<?>>> subtypes = new LinkedHashMap<>();
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<IRecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();
    public final List<String> clickAreas = new ArrayList<>();
    public final Map<IRecipeType<?>, IRecipeTransferHandler<?, ?>> transferHandlers = new LinkedHashMap<>();
    /**
     * Each category's recipes as laid out and drawn, in order.
     */
    public final Map<IRecipeType<?>, List<Layout>> layouts = new LinkedHashMap<>();

    public static JeiRegistrations load(IModPlugin plugin) {
        var registrations = new JeiRegistrations();
        plugin.registerItemSubtypes(registrations);
        plugin.registerCategories(registrations);
        plugin.registerRecipes(registrations);
        plugin.registerRecipeCatalysts(registrations);
        plugin.registerGuiHandlers(registrations);
        plugin.registerRecipeTransferHandlers(registrations);
        // Every category's recipes are laid out and drawn once here, right after loading, whereas
        // JEI builds a recipe's layout only when that recipe is shown.
        registrations.categories.forEach(registrations::layOut);
        return registrations;
    }

    @SuppressWarnings("unchecked")
    private <T> void layOut(IRecipeCategory<T> category) {
        for (Object recipe : this.recipes.getOrDefault(category.getRecipeType(), List.of())) {
            var layout = new Layout(new ArrayList<>(), new GuiGraphicsExtractor());
            category.setRecipe(layout, (T) recipe);
            category.draw((T) recipe, layout.graphics());
            this.layouts.computeIfAbsent(category.getRecipeType(), t -> new ArrayList<>()).add(layout);
        }
    }

    @Override
    public void registerFromDataComponentTypes(Item item, DataComponentType<?>... types) {
        this.subtypes.computeIfAbsent(item, i -> new ArrayList<>()).addAll(List.of(types));
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... categories) {
        this.categories.addAll(List.of(categories));
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> recipes) {
        this.recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(recipes);
    }

    @Override
    public void addCraftingStation(IRecipeType<?> type, ItemLike... stations) {
        this.catalysts.computeIfAbsent(type, t -> new ArrayList<>()).addAll(List.of(stations));
    }

    @Override
    public void addRecipeClickArea(Class<?> screenClass, int x, int y, int width, int height, IRecipeType<?>... types) {
        for (IRecipeType<?> type : types) {
            this.clickAreas.add(screenClass.getSimpleName() + " " + x + "," + y + " " + width + "x" + height + " -> " + type.uid());
        }
    }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public <C, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, IRecipeType<R> type) {
        // Handlers are keyed by recipe type alone, so a later handler for the same type replaces
        // the earlier one; JEI also keys them by menu class.
        this.transferHandlers.put(type, handler);
    }

    public record Layout(List<Slot> slots, GuiGraphicsExtractor graphics) implements IRecipeLayoutBuilder {
        @Override
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            return this.addSlot(true, x, y);
        }

        @Override
        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            return this.addSlot(false, x, y);
        }

        private Slot addSlot(boolean input, int x, int y) {
            var slot = new Slot(input, x, y, new ArrayList<>());
            this.slots.add(slot);
            return slot;
        }
    }

    public record Slot(boolean input, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            this.stacks.addAll(stacks);
            return this;
        }
    }
}
