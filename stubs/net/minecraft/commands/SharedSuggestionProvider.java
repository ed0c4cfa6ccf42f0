// Stand-in for the game's suggestion helpers: offer the given ids or words that match what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.Identifier;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {

    static CompletableFuture<Suggestions> suggestResource(Iterable<Identifier> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (Identifier id : ids) {
            // Only prefixes match; the game also matches from a word after a dot or underscore, as
            // ore in iron_ore.
            if (id.toString().startsWith(typed) || id.getPath().startsWith(typed)) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words) {
            if (word.toLowerCase().startsWith(typed)) {
                builder.suggest(word);
            }
        }
        return builder.buildFuture();
    }
}
