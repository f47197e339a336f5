/*
 * Tests the skin upgrader, where a player stakes skins, knives and coins for a chance at one
 * target skin. The screen test picks a stake and a target by label, matches the drawn chance
 * against CsUpgradeRules.chance with the edge and bounds the client received, then accepts either
 * outcome and checks that inventory and message agree. The service test calls
 * CsUpgradeService.handle directly for refusals and for coin and knife costs.
 */
package com.daltafen.csmenu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.screen.CsUpgraderScreen;
import com.daltafen.csmenu.data.CsContractRules;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.data.CsUpgradeRules;

import host.Host;

import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CsUpgradeServiceTest {

    /**
     * Joins the gun label and the skin name with " | ", the text the screen buttons use.
     */
    private static String label(CsSkinCatalog.Skin s) {
        return CsSkinLookup.gun(s.id()).label() + " | " + s.name();
    }

    private static ServerPlayer fresh() {
        ServerPlayer p = Host.start().serverPlayer;
        CsPlayerData.clearSkins(p);
        CsKnifeData.setRankPoints(p, 0);
        // Each test starts with 10 coins, so a stake of 11 is one more than owned.
        CsKnifeData.setCoinBalance(p, 10);
        for (String k : CsKnifeData.extraUnlocked(p)) CsKnifeData.revokeKnife(p, k);
        return p;
    }

    @Test
    void screenShowsTheChanceAndTheResultOfAnUpgrade() {
        ServerPlayer p = fresh();
        CsSkinCatalog.Skin stake = CsContractRules.skinsOfTier(0).get(0);
        CsSkinCatalog.Skin target = CsContractRules.skinsOfTier(1).get(0);
        CsPlayerData.grantSkin(p, stake.id());
        CsScreens.open(new CsUpgraderScreen());
        assertTrue(CsClientData.upgradeDataLoaded);
        // Opening the screen loads the upgrade data, including the server's value for each skin.
        assertEquals(CsUpgradeService.skinValue(target), CsClientData.skinValues.get(target.id()));

        CsScreens.press(label(stake));
        CsScreens.press(label(target));
        float chance = CsUpgradeRules.chance(CsUpgradeService.skinValue(stake), CsUpgradeService.skinValue(target),
                CsClientData.edge, CsClientData.minChance, CsClientData.maxChance);
        // The chance is drawn as a percentage with two decimals in the root locale, so 0.1234
        // shows as 12.34%.
        assertTrue(CsScreens.drawn().contains(String.format(Locale.ROOT, "%.2f%%", chance * 100f)));

        CsScreens.press(CsLang.t("upgrade.go"));
        host.HostRun.run("tick");
        assertEquals(0, CsPlayerData.skinCount(p, stake.id()));
        // The roll is random, so the test reads which outcome happened and checks the client skin
        // list and message follow it; the stake is gone either way.
        boolean win = CsPlayerData.skinCount(p, target.id()) == 1;
        assertEquals(win, CsClientData.unlockedSkins.contains(target.id()));
        assertTrue(CsScreens.drawn().contains(CsLang.t(win ? "upgrade.win" : "upgrade.lose", label(target))));
    }

    @Test
    void refusesWhatThePlayerDoesNotOwnAndSpendsCoinsAndKnives() {
        ServerPlayer p = fresh();
        CsScreens.open(new CsUpgraderScreen());
        String target = CsContractRules.skinsOfTier(2).get(0).id();
        // A tier-0 skin the player was never granted is refused.
        CsUpgradeService.handle(p, List.of(CsContractRules.skinsOfTier(0).get(0).id()), List.of(), 0, target);
        assertTrue(CsScreens.drawn().contains(CsLang.t("upgrade.err.notOwned")));
        // A rank-0 knife is open to everyone, so it is not the player's to stake.
        CsUpgradeService.handle(p, List.of(), List.of("cs2_wt:tactical"), 0, target);
        assertTrue(CsScreens.drawn().contains(CsLang.t("upgrade.err.notOwned")));
        // 11 coins against a balance of 10 is refused and nothing is spent.
        CsUpgradeService.handle(p, List.of(), List.of(), 11, target);
        assertTrue(CsScreens.drawn().contains(CsLang.t("upgrade.err.coins")));
        assertEquals(10, CsKnifeData.coinBalance(p));

        // With a granted knife and 4 coins staked, the balance drops 10 - 4 = 6, the knife leaves
        // the extras, and the client gets the new balance.
        CsKnifeData.grantKnife(p, "e_ab_i_wt:switchblade");
        CsUpgradeService.handle(p, List.of(), List.of("e_ab_i_wt:switchblade"), 4, target);
        assertEquals(6, CsKnifeData.coinBalance(p));
        assertTrue(CsKnifeData.extraUnlocked(p).isEmpty());
        assertEquals(6, CsClientData.coins);
    }
}
