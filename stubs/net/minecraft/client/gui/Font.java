// Stand-in for the game's font: every glyph is 6 pixels wide and a line 9 pixels high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
