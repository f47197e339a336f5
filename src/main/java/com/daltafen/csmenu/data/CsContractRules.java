package com.daltafen.csmenu.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract rules: a number of skins of the same colour (rarity) give
 * 1 skin of the next colour. Red x3 gives a knife.
 */
public final class CsContractRules {

    private CsContractRules() {}

    /** Colours in a cascade order (colour = tier index). */
    public static final int[] TIER_COLORS = {0xFF4B69FF, 0xFF8847FF, 0xFFD32EE6, 0xFFEB4B4B};
    /** How many of the same colour for 1 of the next. Red is consumed 3 at a time for a knife. */
    public static final int[] REQUIRED = {5, 5, 5, 3};
    /** Translation keys of the tiers. */
    public static final String[] TIER_KEYS = {"rar.milspec", "rar.restricted", "rar.classified", "rar.covert"};
    /**
     * This is the last index of TIER_COLORS, whose REQUIRED entry is 3 rather than 5.
     */
    public static final int TOP_TIER = 3;             // red is consumed by knives
    public static final int KNIFE_COLOR = 0xFFFFD700; // "knife" result

    /** Tier of the skin by its colour, or -1 if the colour is outside the cascade (e.g. gold). */
    public static int tierOf(CsSkinCatalog.Skin s) {
        if (s == null) return -1;
        // The colour must match exactly, alpha included. The gold special colour 0xFFFFAE39 is
        // outside the array, so it gives -1.
        for (int i = 0; i < TIER_COLORS.length; i++) if (TIER_COLORS[i] == s.color()) return i;
        return -1;
    }

    /** All catalog skins of one colour (across all guns). */
    public static List<CsSkinCatalog.Skin> skinsOfTier(int tier) {
        // A new list is built on every call. Passing -1 collects every skin outside the cascade
        // rather than none.
        List<CsSkinCatalog.Skin> out = new ArrayList<>();
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS)
            for (CsSkinCatalog.Skin s : g.skins()) if (tierOf(s) == tier) out.add(s);
        return out;
    }
}
