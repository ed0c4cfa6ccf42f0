// Stand-in for the game's built-in permissions (those the mod uses).
package net.minecraft.server.permissions;

public class Permissions {

    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands/gamemaster", 2);
}
