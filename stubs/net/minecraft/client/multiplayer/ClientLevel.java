// Stand-in for the game's client level: the client's copies of the server's entities.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(RegistryAccess registryAccess) {
        super(true, registryAccess);
    }

    /**
     * Adds the client's copy of an entity the server added, with the same id, UUID, position and owner.
     */
    public void addEntityFromServer(Entity serverEntity) {
        if (this.getEntity(serverEntity.getId()) != null) {
            return;
        }
        Entity copy = serverEntity instanceof Player player ? new RemotePlayer(this, player.getDisplayName().getString()) : serverEntity.getType().create(this);
        if (copy != null) {
            copy.setId(serverEntity.getId());
            copy.setUUID(serverEntity.getUUID());
            copy.setPos(serverEntity.getX(), serverEntity.getY(), serverEntity.getZ());
            if (serverEntity instanceof Projectile projectile && copy instanceof Projectile clientProjectile && projectile.getOwner() != null) {
                clientProjectile.setOwner(this.getEntity(projectile.getOwner().getId()));
            }
            this.addFreshEntity(copy);
        }
    }
}
