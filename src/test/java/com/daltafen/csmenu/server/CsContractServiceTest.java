/*
 * Exercises the skin contract on the server, through the contract screen's buttons and by sending
 * the contract packet directly. Each test first wipes the host player's skins, rank points and
 * extra knives with fresh(), then grants exactly the skins it stakes, so the skins left afterwards
 * show what was consumed and what was paid out. Tiers are the integers from CsContractRules: the
 * tests expect five skins of one tier to yield one of the next tier, and three of tier 3 to yield
 * a knife.
 */
package com.daltafen.csmenu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.screen.CsContractScreen;
import com.daltafen.csmenu.data.CsContractRules;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.network.ContractPacket;
import com.daltafen.csmenu.network.CsNetwork;

import host.Host;
import host.HostRun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CsContractServiceTest {

    /**
     * The player comes from the running host, so skins, points or knives left by other tests are
     * removed before each test.
     */
    private static ServerPlayer fresh() {
        ServerPlayer p = Host.start().serverPlayer;
        CsPlayerData.clearSkins(p);
        CsKnifeData.setRankPoints(p, 0);
        for (String k : CsKnifeData.extraUnlocked(p)) CsKnifeData.revokeKnife(p, k);
        return p;
    }

    /**
     * Skips the screen: the packet goes to the server, and one host tick lets it be handled before
     * the test reads the result.
     */
    private static void send(List<String> ids) {
        CsNetwork.CHANNEL.sendToServer(new ContractPacket(ids));
        HostRun.run("tick");
    }

    @Test
    void fivePickedSkinsOfOneRarityGiveOneOfTheNext() {
        ServerPlayer p = fresh();
        // subList(0, 5) needs at least five tier-0 skins; five distinct ones are granted and then
        // picked by name.
        List<CsSkinCatalog.Skin> milspec = CsContractRules.skinsOfTier(0).subList(0, 5);
        for (CsSkinCatalog.Skin s : milspec) CsPlayerData.grantSkin(p, s.id());
        CsScreens.open(new CsContractScreen());
        for (CsSkinCatalog.Skin s : milspec) CsScreens.press(s.name());
        CsScreens.press(CsLang.t("contract.sign"));
        HostRun.run("tick");

        List<String> owned = CsPlayerData.unlockedSkins(p);
        // Only the reward remains, since the five staked skins were consumed.
        assertEquals(1, owned.size());
        CsSkinCatalog.Skin got = CsSkinLookup.skin(owned.get(0));
        assertEquals(1, CsContractRules.tierOf(got));
        String name = CsSkinLookup.gun(got.id()).label() + " | " + got.name();
        assertTrue(CsScreens.drawn().contains(CsLang.t("contract.got", name)));
    }

    @Test
    void threeCovertSkinsGiveAKnife() {
        ServerPlayer p = fresh();
        List<CsSkinCatalog.Skin> covert = CsContractRules.skinsOfTier(3);
        // The first covert skin is listed twice and granted twice, so a repeated id in one
        // contract counts as two stakes.
        List<String> ids = new ArrayList<>(List.of(covert.get(0).id(), covert.get(0).id(), covert.get(1).id()));
        for (String id : ids) CsPlayerData.grantSkin(p, id);
        CsScreens.open(new CsContractScreen());
        send(ids);
        // All three staked skins are gone and the payout is one extra knife, whose message starts
        // with the star mark.
        assertEquals(0, CsPlayerData.unlockedSkins(p).size());
        assertEquals(1, CsKnifeData.extraUnlocked(p).size());
        assertTrue(CsScreens.drawn().stream().anyMatch(t -> t.startsWith(CsLang.t("contract.got", "★"))));
    }

    @Test
    void aSkinPickedAgainIsOneMoreCopy() {
        ServerPlayer p = fresh();
        List<CsSkinCatalog.Skin> classified = CsContractRules.skinsOfTier(2);
        // i % 2 alternates the first two classified skins: three copies of the first (i = 0, 2, 4)
        // and two of the second (i = 1, 3).
        for (int i = 0; i < 5; i++) CsPlayerData.grantSkin(p, classified.get(i % 2).id());
        CsScreens.open(new CsContractScreen());
        // Pressing the classified rarity label switches the list to tier 2 before picking.
        CsScreens.press(CsLang.t("rar.classified"));
        // Pressing a name again adds another copy, giving five stakes from two kinds.
        for (int i = 0; i < 5; i++) CsScreens.press(classified.get(i % 2).name());
        CsScreens.press(CsLang.t("contract.sign"));
        HostRun.run("tick");
        List<String> owned = CsPlayerData.unlockedSkins(p);
        assertEquals(1, owned.size());
        assertEquals(3, CsContractRules.tierOf(CsSkinLookup.skin(owned.get(0))));
    }

    @Test
    void wrongCountOrMixedRaritiesShowTheServiceError() {
        ServerPlayer p = fresh();
        // Only four tier-0 skins are picked, one short of a contract, so signing shows the count
        // error.
        List<CsSkinCatalog.Skin> milspec = CsContractRules.skinsOfTier(0).subList(0, 4);
        for (CsSkinCatalog.Skin s : milspec) CsPlayerData.grantSkin(p, s.id());
        String restricted = CsContractRules.skinsOfTier(1).get(0).id();
        CsPlayerData.grantSkin(p, restricted);
        CsScreens.open(new CsContractScreen());
        for (CsSkinCatalog.Skin s : milspec) CsScreens.press(s.name());
        CsScreens.press(CsLang.t("contract.sign"));
        HostRun.run("tick");
        assertTrue(CsScreens.drawn().contains(CsLang.t("contract.err.count")));

        // Five ids now, but the fifth is tier 1, so the server answers with the mixed-rarity
        // error.
        List<String> mixed = new ArrayList<>();
        for (CsSkinCatalog.Skin s : milspec) mixed.add(s.id());
        mixed.add(restricted);
        send(mixed);
        assertTrue(CsScreens.drawn().contains(CsLang.t("contract.err.mixed")));
        // Neither refused contract took anything: all five granted skins remain.
        assertEquals(5, CsPlayerData.unlockedSkins(p).size());
    }
}
