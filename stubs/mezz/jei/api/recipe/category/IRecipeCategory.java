// Stand-in for the recipe viewer's recipe category: a tab of recipes of one type, laying out and drawing each.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IRecipeType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {

    IRecipeType<T> getRecipeType();

    Component getTitle();

    void setRecipe(IRecipeLayoutBuilder builder, T recipe);

    default void draw(T recipe, GuiGraphicsExtractor guiGraphics) {
    }
}
