package com.daltafen.csmenu.data;

import java.util.List;
import java.util.Map;

/**
 * Gun skins by gun. Every skin that a case of {@link CsCaseCatalog} names is here, coloured by its
 * case rarity, so {@link CsContractRules} finds each skin's tier by colour.
 */
public final class CsSkinCatalog {

    /**
     * A gun: its TACZ GunId, the label shown for it, its skins, and the model scale of its preview.
     */
    public record Gun(String gunId, String label, List<Skin> skins, float previewScale) {}

    /**
     * A skin: color is its rarity colour, displayId the TACZ GunDisplayId, attachments the slot ->
     * attachment id pairs the preview puts on the gun.
     */
    public record Skin(String id, String name, int color, String displayId, Map<String, String> attachments) {}

    private static final int MILSPEC = CsCaseCatalog.rarityColor("milspec");
    private static final int RESTRICTED = CsCaseCatalog.rarityColor("restricted");
    private static final int CLASSIFIED = CsCaseCatalog.rarityColor("classified");
    private static final int COVERT = CsCaseCatalog.rarityColor("covert");

    public static final List<Gun> GUNS = List.of(
        new Gun("csgo:glock", "Glock-18", List.of(
            new Skin("cs_glock_candy_apple", "Candy Apple", MILSPEC, "csgo:glock_candy_apple", Map.of()),
            new Skin("cs_glock_bunsen_burner", "Bunsen Burner", MILSPEC, "csgo:glock_bunsen_burner", Map.of()),
            new Skin("cs_glock_dragon_tattoo", "Dragon Tattoo", RESTRICTED, "csgo:glock_dragon_tattoo", Map.of())
        ), 1.3F),
        new Gun("csgo:usp", "USP-S", List.of(
            new Skin("cs_usp_stainless", "Stainless", MILSPEC, "csgo:usp_stainless", Map.of()),
            new Skin("cs_usp_royal_blue", "Royal Blue", MILSPEC, "csgo:usp_royal_blue", Map.of()),
            new Skin("cs_usp_whiteout", "Whiteout", CLASSIFIED, "csgo:usp_whiteout", Map.of()),
            new Skin("cs_usp_printstream", "Printstream", COVERT, "csgo:usp_printstream", Map.of())
        ), 1.3F),
        new Gun("csgo:p250", "P250", List.of(
            new Skin("p250_sanddunes", "Sand Dunes", MILSPEC, "csgo:p250_sanddunes", Map.of())
        ), 1.3F),
        new Gun("csgo:tec9", "Tec-9", List.of(
            new Skin("tec9_aizek", "Aizek", MILSPEC, "csgo:tec9_aizek", Map.of())
        ), 1.3F),
        new Gun("csgo:mac10", "MAC-10", List.of(
            new Skin("mac10_autostart", "Autostart", RESTRICTED, "csgo:mac10_autostart", Map.of())
        ), 1.1F),
        new Gun("csgo:mp9", "MP9", List.of(
            new Skin("mp9_airlock", "Airlock", RESTRICTED, "csgo:mp9_airlock", Map.of()),
            new Skin("mp9_gradient", "Gradient", COVERT, "csgo:mp9_gradient", Map.of())
        ), 1.1F),
        new Gun("csgo:ak47", "AK-47", List.of(
            new Skin("cs_ak_elite_build", "Elite Build", MILSPEC, "csgo:ak47_elite_build", Map.of()),
            new Skin("cs_ak_redline", "Redline", RESTRICTED, "csgo:ak47_redline", Map.of())
        ), 0.9F),
        new Gun("csgo:m4a1s", "M4A1-S", List.of(
            new Skin("cs_m4a1s_bluewater", "Bluewater", RESTRICTED, "csgo:m4a1s_bluewater", Map.of()),
            new Skin("cs_m4a1s_emphorosaur_s", "Emphorosaur-S", CLASSIFIED, "csgo:m4a1s_emphorosaur_s", Map.of())
        ), 0.9F),
        new Gun("csgo:awp", "AWP", List.of(
            new Skin("cs_awp_bdyish", "Bdyish", CLASSIFIED, "csgo:awp_bdyish", Map.of())
        ), 0.8F)
    );

    private CsSkinCatalog() {}
}
