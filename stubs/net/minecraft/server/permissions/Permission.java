// Stand-in for the game's permission: a named right that needs a permission level.
package net.minecraft.server.permissions;

public record Permission(String id, int level) {
}
