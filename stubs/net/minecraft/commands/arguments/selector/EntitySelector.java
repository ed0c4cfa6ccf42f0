// Stand-in for the game's entity selector: @s, @p, @a, @e or a player's name, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

import java.util.Comparator;
import java.util.List;

/**
 * Resolves only the bare kinds, with none of the game's selector arguments such as limits, sorting
 * or filters.
 */
public record EntitySelector(char kind, String playerName) {

    public boolean allowsMultiple() {
        return this.kind == 'a' || this.kind == 'e';
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        var server = source.getServer();
        return switch (this.kind) {
            case 's' -> source.getEntity() != null ? List.of(source.getEntity()) : List.of();
            case 'p' -> server.getPlayers().stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).stream().toList();
            case 'a' -> server.getPlayers();
            case 'e' -> source.getLevel().getEntities().stream().filter(Entity::isAlive).toList();
            default -> server.getPlayers().stream().filter(p -> p.getDisplayName().getString().equals(this.playerName)).toList();
        };
    }
}
