// Stand-in for the recipe viewer's builder a category lays out one recipe's slots with.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {

    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}
