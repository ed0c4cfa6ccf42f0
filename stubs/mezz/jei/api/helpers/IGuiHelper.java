// Stand-in for the recipe viewer's helper for drawing categories.
package mezz.jei.api.helpers;

public interface IGuiHelper {
}
