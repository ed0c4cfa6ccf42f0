// Stand-in for the recipe viewer's recipe category: a tab of recipes of one type.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.IRecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {

    IRecipeType<T> getRecipeType();

    Component getTitle();
}
