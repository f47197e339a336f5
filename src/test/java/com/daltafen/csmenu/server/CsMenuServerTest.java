/*
 * Runs server features of the menu against one host started once for the class: admin /csinv
 * commands, request and reply packets for inventory, knives, cases and clan tags, the jump-landing
 * sound and the match knife kit. Before each test reset() empties the inventory and persistent
 * data, restores operator rights, drops the player from any match map and clears captured output,
 * because tests change all of these. Packet results are read from CsClientData right after
 * sendToServer, and console or chat lines are searched in Host.OUTPUT with said().
 */
package com.daltafen.csmenu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.data.CsClanTagRules;
import com.daltafen.csmenu.network.CasesDataPacket;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.EquipKnifePacket;
import com.daltafen.csmenu.network.EquipSkinPacket;
import com.daltafen.csmenu.network.OpenCasePacket;
import com.daltafen.csmenu.network.RequestCasesPacket;
import com.daltafen.csmenu.network.RequestInventoryPacket;
import com.daltafen.csmenu.network.RequestKnivesPacket;
import com.daltafen.csmenu.network.SeenSkinPacket;
import com.daltafen.csmenu.network.SetClanTagPacket;
import com.daltafen.csmenu.network.WithdrawCasePacket;
import com.ptcrys.fpsmatch.core.FPSMCore;
import com.ptcrys.fpsmatch.core.map.BaseMap;

import host.Host;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CsMenuServerTest {
    static Host h;
    static ServerPlayer p;

    @BeforeAll
    static void boot() {
        h = Host.start();
        p = h.serverPlayer;
    }

    /** Empty inventory and data, operator again, no match. */
    @BeforeEach
    void reset() {
        // Each slot up to the inventory's container size is set to the empty stack.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        // Keys are copied into a new list before removal, so the loop does not walk the key set it
        // is removing from.
        for (String k : new ArrayList<>(p.getPersistentData().m_128431_())) p.getPersistentData().m_128473_(k);
        // One test takes operator rights away from Player, so each test adds them back.
        h.ops.add("Player");
        FPSMCore.getInstance().playerMaps.clear();
        Host.OUTPUT.clear();
    }

    /**
     * Holds the lock on Host.OUTPUT while scanning, so no other holder of that lock adds lines
     * mid-scan.
     */
    private static boolean said(String part) {
        synchronized (Host.OUTPUT) {
            return Host.OUTPUT.stream().anyMatch(l -> l.contains(part));
        }
    }

    /**
     * Looks an item up in the Forge item registry by its namespaced id.
     */
    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * Finds the gradient entry in the client's last received case data and throws if there is
     * none.
     */
    private static CasesDataPacket.Entry gradient() {
        return CsClientData.cases.stream().filter(e -> e.caseId().equals("gradient")).findFirst().orElseThrow();
    }

    @Test
    void adminCommandsGiveListRemoveClear() {
        // Gives 2 skin copies, 3 cases, 3 keys and one knife, then lists them; the expected lines
        // are the command's own Russian output.
        Host.line("/csinv give Player skin cs_usp_stainless 2");
        Host.line("/csinv give Player case gradient 3");
        Host.line("/csinv give Player key gradient 3");
        Host.line("/csinv give Player knife cs2_wt:karambit");
        Host.line("/csinv list Player");
        assertTrue(said("Player - скины: cs_usp_stainless x2"));
        assertTrue(said("gradient (кейсов 3, ключей 3)"));
        assertTrue(said("Player - доп. ножи: cs2_wt:karambit"));

        // Removing 2 of 3 cases leaves 1 case and 3 keys, which clear then reports together as 4
        // cases and keys.
        Host.line("/csinv remove Player case gradient 2");
        assertTrue(said("Убрано: case gradient - 2 шт., игроков: 1"));
        Host.line("/csinv clear Player");
        assertTrue(said("скинов 2, кейсов и ключей 4, ножей 1"));
        assertEquals(0, CsPlayerData.skinCount(p, "cs_usp_stainless"));

        Host.line("/csinv give Player skin no_such_skin");
        assertTrue(said("Нет такого скина: no_such_skin"));
        // Without operator rights the give must do nothing: no give message and no case in the
        // vault.
        h.ops.remove("Player");
        Host.OUTPUT.clear();
        Host.line("/csinv give Player case gradient 1");
        assertFalse(said("Выдано"));
        assertEquals(0, CsCaseVault.caseTotal(p, "gradient"));
    }

    @Test
    void inventoryAndKnifePacketsRoundTrip() {
        // Requesting the inventory marks a newly granted skin as new and raises the badge.
        CsPlayerData.grantSkin(p, "cs_usp_stainless");
        CsNetwork.CHANNEL.sendToServer(new RequestInventoryPacket());
        assertEquals(Set.of("cs_usp_stainless"), CsClientData.unlockedSkins);
        assertTrue(CsClientData.inventoryBadge && CsClientData.newSkins.contains("cs_usp_stainless"));

        // The same skin sent for the awp must leave no entry for that gun, while the usp keeps it.
        CsNetwork.CHANNEL.sendToServer(new EquipSkinPacket("csgo:usp", "cs_usp_stainless"));
        CsNetwork.CHANNEL.sendToServer(new EquipSkinPacket("csgo:awp", "cs_usp_stainless"));
        assertEquals("cs_usp_stainless", CsClientData.selectedByGun.get("csgo:usp"));
        assertFalse(CsClientData.selectedByGun.containsKey("csgo:awp"));

        CsNetwork.CHANNEL.sendToServer(new SeenSkinPacket("cs_usp_stainless"));
        // An empty id is sent as well; the next inventory request must still show no new skins and
        // no badge.
        CsNetwork.CHANNEL.sendToServer(new SeenSkinPacket(""));
        CsNetwork.CHANNEL.sendToServer(new RequestInventoryPacket());
        assertTrue(CsClientData.newSkins.isEmpty());
        assertFalse(CsClientData.inventoryBadge);

        // A melee item sits in slot 2, and equipping the karambit must write its id into that
        // stack's MeleeWeaponId tag.
        p.m_150109_().m_6836_(2, new ItemStack(item("lrtactical:melee")));
        CsKnifeData.grantKnife(p, "cs2_wt:karambit");
        CsNetwork.CHANNEL.sendToServer(new EquipKnifePacket("cs2_wt:karambit"));
        CsNetwork.CHANNEL.sendToServer(new RequestKnivesPacket());
        assertEquals("cs2_wt:karambit", CsClientData.selectedKnife);
        assertTrue(CsClientData.unlockedKnives.contains("cs2_wt:karambit"));
        assertEquals("cs2_wt:karambit", p.m_150109_().m_8020_(2).m_41783_().m_128461_("MeleeWeaponId"));
    }

    @Test
    void openCaseTakesTheMissingKeyFromTheVault() {
        // One case is carried and 2 keys lie in the vault; after opening, the vault holds 1 key
        // and the inventory 1, and slot 4, set as the selected hotbar slot, must hold a gradient
        // case.
        Host.line("/give Player kubejs:gradient_case 1");
        CsCaseVault.addKeys(p, "gradient", 2);
        p.m_150109_().f_35977_ = 4;
        CsNetwork.CHANNEL.sendToServer(new OpenCasePacket("gradient"));
        assertTrue(CsClientData.casesOk);
        assertEquals(1, gradient().vaultKeys());
        assertEquals(1, gradient().invKeys());
        assertTrue(p.m_150109_().m_8020_(4).m_150930_(item("kubejs:gradient_case")));
    }

    @Test
    void withdrawNeedsTwoFreeSlotsPerPair() {
        CsCaseVault.addCases(p, "gradient", 2);
        CsCaseVault.addKeys(p, "gradient", 2);
        Inventory inv = p.m_150109_();
        // All 36 main slots are filled, so the withdraw is refused for space and the vault keeps
        // both cases.
        for (int i = 0; i < 36; i++) inv.m_6836_(i, new ItemStack(item("tacz:modern_kinetic_gun")));
        CsNetwork.CHANNEL.sendToServer(new WithdrawCasePacket("gradient", 2));
        assertEquals("cases.err.space", CsClientData.casesMessage);
        assertEquals(2, gradient().vaultCases());

        // Freeing slots 0 and 1 leaves room for one case and one key, so a withdraw of 2 moves one
        // case: 1 left in the vault, 1 carried.
        inv.m_6836_(0, ItemStack.f_41583_);
        inv.m_6836_(1, ItemStack.f_41583_);
        CsNetwork.CHANNEL.sendToServer(new WithdrawCasePacket("gradient", 2));
        assertEquals("cases.ok.withdraw", CsClientData.casesMessage);
        assertEquals(1, gradient().vaultCases());
        assertEquals(1, gradient().invCases());
        // A separate case request refreshes the client data before the carried key count is read.
        CsNetwork.CHANNEL.sendToServer(new RequestCasesPacket());
        assertEquals(1, gradient().invKeys());
    }

    @Test
    void clanTagIsSanitizedStoredAndSentToEveryone() {
        Host.line("join Bob");
        // The space and section sign are dropped and the stored tag is 12 characters:
        // ABCDx!!12345.
        CsNetwork.CHANNEL.sendToServer(new SetClanTagPacket(CsClanTagRules.sanitize("AB CD\u00a7x!!123456789")));
        assertEquals("ABCDx!!12345", CsPlayerData.clanTag(p));
        assertEquals("ABCDx!!12345", CsClientData.clanTags.get(p.m_20148_()));
        assertTrue(said("[to Bob] ClanTagsPacket"));

        // A tag for an unknown player is planted; a login event must replace the client map so
        // only the one real tag remains.
        CsClientData.clanTags.put(java.util.UUID.randomUUID(), "stale");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(1, CsClientData.clanTags.size());
        Host.line("leave Bob");
    }

    @Test
    void jumpLandingPlaysTheSoundWalkingDoesNot() {
        // Key 87 is W and 32 is space in GLFW codes: ten ticks of walking must not play the
        // landing sound, while one jump and twenty ticks must.
        Host.line("tick 3");
        Host.line("hold 87");
        Host.line("tick 10");
        Host.line("release 87");
        Host.line("tick 3");
        assertFalse(said("[sound] play csmenu:land.default"));
        Host.line("hold 32");
        Host.line("tick");
        Host.line("release 32");
        Host.line("tick 20");
        assertTrue(said("[sound] play csmenu:land.default"));
    }

    @Test
    void knifeKitGivesTheKnifeOnlyOnceTheMatchStarted() {
        // The player is put in a match map that has not started, so after ten ticks slot 2 is
        // still empty and the client is told no match has started.
        BaseMap map = new BaseMap();
        FPSMCore.getInstance().playerMaps.put(p.m_20148_(), map);
        Host.line("tick 10");
        assertTrue(p.m_150109_().m_8020_(2).m_41619_());
        assertFalse(CsClientData.matchStarted);

        // Once isStart is set, the next ticks place a melee item in slot 2 whose MeleeWeaponId is
        // the player's effective knife.
        map.isStart = true;
        Host.line("tick 10");
        ItemStack knife = p.m_150109_().m_8020_(2);
        assertTrue(knife.m_150930_(item("lrtactical:melee")));
        assertEquals(CsKnifeData.effectiveKnifeId(p), knife.m_41783_().m_128461_("MeleeWeaponId"));
        assertTrue(CsClientData.matchStarted);
        // Ends the match and ticks again so the host handles the change before later tests.
        map.isStart = false;
        Host.line("tick 10");
    }
}
