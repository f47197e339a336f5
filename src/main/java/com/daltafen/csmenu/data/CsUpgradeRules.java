package com.daltafen.csmenu.data;

/**
 * Upgrader chance rule, shared by the screen (to show the chance) and the server (to roll it).
 */
public final class CsUpgradeRules {

    private CsUpgradeRules() {}

    /**
     * The stake's value over the target's, less the house edge, kept between minChance and
     * maxChance. For example, stake 500 against target 1000 with edge 0.05 gives 0.475. An empty
     * stake or a worthless target gives 0.
     */
    public static float chance(long stakeValue, long targetValue, float edge, float minChance, float maxChance) {
        if (stakeValue <= 0 || targetValue <= 0) return 0f;
        float c = (float) stakeValue / targetValue * (1f - edge);
        return Math.max(minChance, Math.min(maxChance, c));
    }
}
