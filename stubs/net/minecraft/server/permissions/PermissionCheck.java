// Stand-in for the game's permission check against a permission level.
package net.minecraft.server.permissions;

public interface PermissionCheck {

    boolean check(int permissionLevel);

    record Require(Permission permission) implements PermissionCheck {
        @Override
        public boolean check(int permissionLevel) {
            return permissionLevel >= this.permission.level();
        }
    }
}
