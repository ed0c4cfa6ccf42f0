// Stand-in for the game's identifier argument ("namespace:path", or a path in the default namespace).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.resources.Identifier;

/**
 * Takes every character up to the next space before checking it, unlike the game's argument, which
 * stops reading at the first character an id can't contain.
 */
public class IdentifierArgument implements ArgumentType<Identifier> {

    public static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid ID"));

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        var result = Identifier.read(reader.getString().substring(start, reader.getCursor()));
        if (result.isError()) {
            reader.setCursor(start);
            throw ERROR_INVALID.createWithContext(reader);
        }
        return result.getOrThrow();
    }
}
