/*
 * A GUI tab that additionally supplies an icon through getIcon.
 */
package net.threetag.palladium.client.gui.widget.tab;

import net.minecraft.client.gui.components.tabs.Tab;
import net.threetag.palladium.icon.Icon;

public interface IconTab extends Tab {

    Icon getIcon();

}
