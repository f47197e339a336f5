package com.daltafen.csmenu.data;

import java.util.ArrayList;
import java.util.List;

/**
 * CS-like cases. An item refers to a skin by id plus its rarity tier (which also picks the
 * reveal color). Special items are knives. The music case is added separately from the music
 * catalog.
 */
public final class CsCaseCatalog {

    /** Resource namespace of the case skins. */
    public static final String NAMESPACE = "kubejs";

    /**
     * One case drop: a skin (by {@link #skinId}) or, for special items, a knife
     * ({@link #knifeId}, e.g. "delta_wt:executor").
     * rarity ∈ milspec / restricted / classified / covert / special.
     */
    public record Item(String skinId, String knifeId, String rarity) {}

    /**
     * Items with knifeId "" are skins by skinId. Items with skinId "" are knives. The gradient
     * case's knife ids all appear in CsKnifeCatalog.ALL. The music case has an empty special list.
     */
    public record Case(String id, String nameRu, String nameEn, List<Item> items, List<Item> special) {}

    /** The gradient case: 17 regular items plus 3 special knives. */
    private static final List<Case> GENERATED = List.of(
        new Case("gradient", "Кейс «Градиент»", "Gradient Case",
            List.of(
                new Item("p250_sanddunes", "", "milspec"),
                new Item("tec9_aizek", "", "milspec"),
                new Item("cs_glock_candy_apple", "", "milspec"),
                new Item("cs_glock_bunsen_burner", "", "milspec"),
                new Item("cs_ak_elite_build", "", "milspec"),
                new Item("cs_usp_stainless", "", "milspec"),
                new Item("cs_usp_royal_blue", "", "milspec"),
                new Item("mac10_autostart", "", "restricted"),
                new Item("mp9_airlock", "", "restricted"),
                new Item("cs_ak_redline", "", "restricted"),
                new Item("cs_m4a1s_bluewater", "", "restricted"),
                new Item("cs_glock_dragon_tattoo", "", "restricted"),
                new Item("cs_awp_bdyish", "", "classified"),
                new Item("cs_usp_whiteout", "", "classified"),
                new Item("cs_m4a1s_emphorosaur_s", "", "classified"),
                new Item("mp9_gradient", "", "covert"),
                new Item("cs_usp_printstream", "", "covert")
            ),
            List.of(new Item("", "delta_wt:executor", "special"),
                    new Item("", "cs2_wt:karambit", "special"),
                    new Item("", "e_ab_i_wt:pocket_knife", "special"))
        )
    );

    /** Id of the music case. */
    public static final String MUSIC_CASE_ID = "musickit";

    /** Cases that open WITHOUT a key (the music pack). */
    public static boolean keyless(String caseId) { return MUSIC_CASE_ID.equals(caseId); }

    /** All cases: the generated ones plus the music case appended. */
    public static final List<Case> CASES;

    static {
        // GENERATED is immutable, so it is copied before the music case is appended. The music
        // case always comes last in CASES.
        ArrayList<Case> all = new ArrayList<>(GENERATED);
        all.add(musicCase());
        // CASES is unmodifiable. List.copyOf also throws if any element is null.
        CASES = List.copyOf(all);
    }

    /** The music "case": every CASE_BLUE song as a "milspec" item, plus bbnos_01 as "restricted". */
    private static Case musicCase() {
        // Each CASE_BLUE id gets a "music:" prefix, so music items never share an id with a gun
        // skin.
        ArrayList<Item> its = new ArrayList<>();
        for (String id : CsMusicCatalog.CASE_BLUE) {
            its.add(new Item("music:" + id, "", "milspec"));
        }
        // This item is appended after every CASE_BLUE song, making it the only non-milspec entry.
        its.add(new Item("music:bbnos_01", "", "restricted"));
        return new Case(MUSIC_CASE_ID, "Music Pack", "Music Pack", List.copyOf(its), List.of());
    }

    private CsCaseCatalog() {}

    /** Case by id, or null. */
    public static Case byId(String id) {
        // Linear scan where the first matching id wins. An unknown or null id returns null, since
        // the stored ids are never null.
        for (Case c : CASES) if (c.id().equals(id)) return c;
        return null;
    }

    /** Reveal color for a rarity. */
    public static int rarityColor(String rarity) {
        // A null rarity throws NullPointerException. Any unknown string falls back to the grey
        // default. The first four colours must equal CsContractRules.TIER_COLORS for the cascade
        // to recognise skins.
        return switch (rarity) {
            case "milspec" -> 0xFF4B69FF;
            case "restricted" -> 0xFF8847FF;
            case "classified" -> 0xFFD32EE6;
            case "covert" -> 0xFFEB4B4B;
            case "special" -> 0xFFFFAE39;
            default -> 0xFFB0C3D9;
        };
    }
}
