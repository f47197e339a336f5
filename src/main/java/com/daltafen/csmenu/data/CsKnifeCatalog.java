/*
 * Holds a fixed list of knives, each tied to the lowest rank index that unlocks it, plus an
 * 18-entry rank ladder with a parallel array of icon strings at the same indexes. Points become a
 * rank index by integer division by POINTS_PER_RANK, clamped to the ladder, and rankName turns
 * that index into a display name. The lookups groups() and byId() both scan ALL in catalog order,
 * so the order of entries there decides which group comes first.
 */
package com.daltafen.csmenu.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Knives, each unlocked at a rank, together with the rank ladder and rank icons.
 */
public final class CsKnifeCatalog {

    /**
     * Identity fields are final, while the preview transform fields stay writable, so a preview
     * can be adjusted after the catalog is built without creating a new Knife.
     */
    public static final class Knife {
        public final String id;
        public final String name;
        public final String group;
        public final int unlockRank;
        // Preview model transform.
        public float previewScale;
        /**
         * These five values come straight from the constructor's last five arguments, in the same
         * order as the catalog entries pass them.
         */
        public float roll, yawAdd, pitchAdd, offX, offY;

        /**
         * Package-private, so only catalog code in this package creates knives; arguments are
         * taken positionally, so swapping two floats in an entry silently changes that knife's
         * preview.
         */
        Knife(String id, String name, String group, int unlockRank, float previewScale,
              float roll, float yawAdd, float pitchAdd, float offX, float offY) {
            this.id = id; this.name = name; this.group = group; this.unlockRank = unlockRank;
            this.previewScale = previewScale; this.roll = roll; this.yawAdd = yawAdd;
            this.pitchAdd = pitchAdd; this.offX = offX; this.offY = offY;
        }
    }

    /**
     * Rank names in order (18 ranks). The rank index is the unlock level of a knife
     * (unlockRank 0..17).
     */
    public static final String[] RANKS = {
        "Silver I", "Silver II", "Silver III", "Silver IV", "Silver Elite", "Silver Elite Master",
        "Gold Nova I", "Gold Nova II", "Gold Nova III", "Gold Nova Master",
        "Master Guardian I", "Master Guardian II", "Master Guardian Elite", "Distinguished Master Guardian",
        "Legendary Eagle", "Legendary Eagle Master", "Supreme Master First Class", "The Global Elite"
    };
    /** Rank icons: one private-use codepoint per rank, U+E000..U+E011. */
    public static final String[] RANK_ICONS = {
        "\uE000", "\uE001", "\uE002", "\uE003", "\uE004", "\uE005",
        "\uE006", "\uE007", "\uE008", "\uE009",
        "\uE00A", "\uE00B", "\uE00C", "\uE00D",
        "\uE00E", "\uE00F", "\uE010", "\uE011"
    };
    /** Points needed per rank. */
    public static final int POINTS_PER_RANK = 100;

    /** Distinct groups (game) of the knives, in catalog order. */
    public static List<String> groups() {
        // A LinkedHashSet drops repeated groups but keeps first-seen order; with the current list
        // this yields CS2, Arena, Delta, Valorant, mcs2k.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (Knife k : ALL) set.add(k.group);
        // A fresh ArrayList is returned on every call, so callers may sort or edit it without
        // touching the catalog.
        return new ArrayList<>(set);
    }

    /** Rank index (0..17) by points = points / POINTS_PER_RANK, clamped. */
    public static int rankIndex(int points) {
        // Integer division truncates, so 250 points gives rank 2 and 1799 gives 17; -150 gives -1,
        // which the next line raises to 0.
        int i = points / POINTS_PER_RANK;
        if (i < 0) i = 0;
        // Large totals are held at the last rank, e.g. 5000 points gives 50, stored as 17 (The
        // Global Elite).
        if (i >= RANKS.length) i = RANKS.length - 1;
        return i;
    }
    public static String rankName(int rankIndex) {
        // Out-of-range indexes such as 18 or -1 yield the fallback text "Rank 18" or "Rank -1"
        // instead of throwing.
        return rankIndex >= 0 && rankIndex < RANKS.length ? RANKS[rankIndex] : "Rank " + rankIndex;
    }

    /** All knives; unlockRank is the minimum rank index required. */
    public static final List<Knife> ALL = List.of(
        new Knife("cs2_wt:tactical", "Tactical Knife", "CS2", 0, 0.58F, -100.0F, 15.0F, -90.0F, 0.84F, 0.53F),
        new Knife("cs2_wt:css", "CS:S Knife", "CS2", 0, 0.64F, -95.0F, 30.0F, -105.0F, 0.78F, 0.29F),
        new Knife("e_ab_i_wt:fs_dagger", "Assault Dagger", "Arena", 0, 0.59F, 0.0F, 0.0F, 0.0F, 0.0F, 0.21F),
        new Knife("cs2_wt:push", "Push Dagger", "CS2", 1, 1.0F, -90.0F, 0.0F, -45.0F, 0.74F, 0.37F),
        new Knife("delta_wt:mercy", "Mercy", "Delta", 1, 1.14F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("wtyj:thunder_hammer", "Smite Hammer", "Valorant", 2, 0.88F, -155.0F, 60.0F, -15.0F, 0.04F, -0.19F),
        new Knife("wtyj:eternal_axe", "Prime Axe", "Valorant", 2, 0.75F, 5.0F, 165.0F, -165.0F, 0.0F, -0.65F),
        new Knife("delta_wt:thieve_sea", "Sea Gleam", "Delta", 3, 0.96F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("mcs2k:q7s1t4", "Bayonet Autotronic", "mcs2k", 3, 0.84F, -90.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("cs2_wt:stiletto", "Stiletto Knife", "CS2", 4, 0.66F, -90.0F, 0.0F, -105.0F, 0.81F, 0.74F),
        new Knife("delta_wt:executor", "Executor", "Delta", 4, 0.82F, 20.0F, 165.0F, 0.0F, 0.05F, 0.31F),
        new Knife("cs2_wt:karambit", "Karambit (CS2)", "CS2", 5, 1.02F, 65.0F, 15.0F, -120.0F, -0.90F, -0.48F),
        new Knife("cs2_wt:butterfly", "Butterfly Knife", "CS2", 5, 0.72F, -90.0F, 0.0F, -90.0F, 0.64F, 0.70F),
        new Knife("cs2_wt:bayonet", "Bayonet", "CS2", 6, 0.52F, -90.0F, 0.0F, -120.0F, 0.66F, 0.68F),
        new Knife("mcs2k:l2q9j4", "Bayonet (mcs2k)", "mcs2k", 6, 0.80F, -90.0F, 0.0F, 0.0F, -0.03F, 0.0F),
        new Knife("cs2_wt:skeleton", "Skeleton Knife", "CS2", 7, 0.58F, -90.0F, 30.0F, -105.0F, 0.61F, 0.06F),
        new Knife("e_ab_i_wt:spderco", "Riptide Striker", "Arena", 7, 1.22F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("cs2_wt:m9", "M9 Bayonet", "CS2", 8, 0.62F, -90.0F, 0.0F, -90.0F, 0.73F, 0.64F),
        new Knife("e_ab_i_wt:pocket_knife", "Red Kite Combat Knife", "Arena", 8, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("delta_wt:cobra_vanguard", "Cobra Vanguard", "Delta", 9, 1.10F, 0.0F, 15.0F, 0.0F, 0.0F, 0.12F),
        new Knife("wtyj:eternal_karambit", "Prime Karambit", "Valorant", 9, 1.10F, 0.0F, 165.0F, -165.0F, -0.16F, -0.20F),
        new Knife("cs2_wt:talon", "Talon Knife", "CS2", 10, 1.00F, 180.0F, -60.0F, -15.0F, 0.08F, -0.66F),
        new Knife("wtyj:future_butterfly", "RGX 11z Firefly", "Valorant", 10, 1.00F, 0.0F, 0.0F, 135.0F, -0.24F, 0.62F),
        new Knife("delta_wt:quenching", "Dragon's Fang", "Delta", 11, 0.72F, 0.0F, 0.0F, 0.0F, 0.0F, -0.29F),
        new Knife("delta_wt:shadowkiller", "Fiery Owl", "Delta", 11, 0.80F, 135.0F, 0.0F, -15.0F, 0.09F, 0.04F),
        new Knife("wtyj:desire_blade", "Misericordio", "Valorant", 12, 1.16F, 130.0F, 30.0F, 45.0F, -0.28F, 0.08F),
        // === Arena ===
        new Knife("e_ab_i_wt:survival_knife", "Clearing Blade", "Arena", 13, 0.94F, 0.0F, 0.0F, 0.0F, 0.0F, 0.06F),
        new Knife("e_ab_i_wt:trench_knife", "Banishing Blade", "Arena", 14, 0.82F, 0.0F, 0.0F, 0.0F, 0.0F, 0.06F),
        // === Delta ===
        new Knife("delta_wt:polaris", "Desmoulins' Edge", "Delta", 15, 1.00F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F),
        new Knife("delta_wt:treasure_kn", "Creed", "Delta", 16, 0.70F, 0.0F, 0.0F, 0.0F, -0.09F, -0.28F),
        // === Arena ===
        new Knife("e_ab_i_wt:switchblade", "Switch Blade", "Arena", 17, 0.62F, 0.0F, 105.0F, 0.0F, -0.02F, -0.24F)
    );

    /**
     * Linear scan by exact id that returns the first match, or null when no knife has that id.
     */
    public static Knife byId(String id) {
        for (Knife k : ALL) if (k.id.equals(id)) return k;
        return null;
    }

    /**
     * Private constructor keeps the class from being instantiated, since every member is static.
     */
    private CsKnifeCatalog() {}
}
