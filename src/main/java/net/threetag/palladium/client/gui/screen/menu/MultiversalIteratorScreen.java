package net.threetag.palladium.client.gui.screen.menu;

/**
 * Named by the recipe viewer plugin for its click area; the screen itself isn't built yet.
 */
public class MultiversalIteratorScreen {
}
