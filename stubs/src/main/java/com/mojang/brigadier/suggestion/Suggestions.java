// Stand-in for Brigadier's Suggestions (not the real library): a sorted list of completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    /** All of them, one per text, sorted case-insensitively. */
    public static Suggestions merge(Collection<Suggestions> input) {
        Map<String, Suggestion> texts = new LinkedHashMap<>();
        for (Suggestions s : input) {
            for (Suggestion one : s.suggestions) texts.putIfAbsent(one.getText(), one);
        }
        List<Suggestion> sorted = new ArrayList<>(texts.values());
        sorted.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(sorted);
    }
}
