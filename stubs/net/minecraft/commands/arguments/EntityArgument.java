// Stand-in for the game's entity argument: a selector (@s, @p, @a, @e) or a player's name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class EntityArgument implements ArgumentType<EntitySelector> {

    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        var entities = getEntities(context, name);
        if (entities.size() > 1) {
            throw ERROR_NOT_SINGLE_ENTITY.create();
        }
        return entities.iterator().next();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        // The game refuses @ selectors from a source below permission level 2; no such check is
        // made here.
        var entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) {
            throw NO_ENTITIES_FOUND.create();
        }
        return entities;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Only @s, @p, @a and @e are known, and nothing may follow the letter; the game also
            // accepts @r and @n and bracketed options.
            if ("spae".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            }
            selector = new EntitySelector(kind, "");
        } else {
            selector = new EntitySelector('n', reader.readUnquotedString());
        }
        if (this.single && selector.allowsMultiple()) {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>(List.of("@a", "@e", "@p", "@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            // Display names are offered here, where the game suggests players' account names.
            source.getServer().getPlayers().forEach(player -> options.add(player.getDisplayName().getString()));
        }
        return SharedSuggestionProvider.suggest(options, builder);
    }
}
