// Stand-in for the Brigadier command library: a piece of text shown to the user (errors, tooltips).
package com.mojang.brigadier;

public interface Message {

    String getString();
}
