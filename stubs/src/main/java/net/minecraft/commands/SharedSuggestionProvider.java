// Stand-in for Minecraft's SharedSuggestionProvider (not the real class): the static suggest helpers the mods call.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** suggest(Iterable): the candidates that match the typed text. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    /** suggest(Stream) */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        return m_82970_(candidates::iterator, builder);
    }

    /** The typed text starts the candidate, or starts one of its parts after a '_'. */
    private static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; !candidate.startsWith(typed, i); i++) {
            i = candidate.indexOf('_', i);
            if (i < 0) return false;
        }
        return true;
    }
}
