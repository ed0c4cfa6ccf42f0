// Stand-in for the recipe viewer's registration of screen areas that open recipe types.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.IRecipeType;

public interface IGuiHandlerRegistration {
    void addRecipeClickArea(Class<?> screenClass, int x, int y, int width, int height, IRecipeType<?>... types);
}
