package net.threetag.palladium.menu;

/**
 * The tailoring bench's menu, named by the recipe viewer's transfer handler; the bench itself isn't built yet.
 */
public class TailoringMenu {
}
