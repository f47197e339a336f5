/*
 * Copies each server packet into the static fields of CsClientData, then tells whichever matching
 * screen is open to redraw from that cache. Collections are copied into new containers before
 * being assigned, so the cache never shares the packet's own objects. Result packets are not
 * cached: they reach only an open upgrader or contract screen and are otherwise lost.
 */
package com.daltafen.csmenu.client;

import com.daltafen.csmenu.network.ClanTagsPacket;
import com.daltafen.csmenu.network.InventoryDataPacket;
import com.daltafen.csmenu.network.KnivesDataPacket;
import com.daltafen.csmenu.network.LeaderboardDataPacket;
import com.daltafen.csmenu.network.MatchStatePacket;
import com.daltafen.csmenu.network.UpgradeDataPacket;
import com.daltafen.csmenu.network.UpgradeResultPacket;

import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.client.Minecraft;

/** Клиентская сторона пакетов: складывает полученное в CsClientData и обновляет
 *  открытый экран. Код вызывается только на физическом клиенте. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    public static void handleInventoryData(InventoryDataPacket p) {
        // Each field gets a fully built new set in one assignment, so a reader on another thread
        // sees either the old set or the new one, never a half-filled one.
        CsClientData.unlockedSkins = new HashSet<>(p.unlockedSkins);
        CsClientData.selectedByGun = new HashMap<>(p.selectedByGun);
        CsClientData.newSkins = new HashSet<>(p.newSkins);
        CsClientData.inventoryBadge = p.inventoryBadge;
        Minecraft mc = Minecraft.m_91087_();
        // One inventory packet can feed three screens; each instanceof check matches only if that
        // screen is the one currently open.
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsInventoryScreen s) s.onDataUpdated();
    if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsUpgraderScreen up) up.onDataUpdated();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsContractScreen c) c.onDataUpdated();
    }

    public static void handleKnivesData(KnivesDataPacket p) {
        CsClientData.unlockedKnives = new HashSet<>(p.extraUnlocked);
        CsClientData.rankPoints = p.rankPoints;
        CsClientData.selectedKnife = p.selected;
        // The knife packet also carries the coin balance, which is why the upgrader screen is
        // notified here as well as the knives screen.
        CsClientData.coins = p.coinBalance;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsKnivesScreen s) s.onDataUpdated();
    if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsUpgraderScreen up) up.onDataUpdated();
    }

    public static void handleUpgradeData(UpgradeDataPacket p) {
        CsClientData.skinValues = new HashMap<>(p.skinValues);
        CsClientData.knifeValues = new HashMap<>(p.knifeValues);
        CsClientData.coinValue = p.coinValue;
        CsClientData.maxCoins = p.maxCoins;
        CsClientData.edge = p.houseEdge;
        CsClientData.maxChance = p.maxChance;
        CsClientData.minChance = p.minChance;
        // The loaded flag is written last. Because every field is volatile, a screen that reads
        // the flag as true also sees all the values written before it.
        CsClientData.upgradeDataLoaded = true;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsUpgraderScreen up) up.onDataUpdated();
    }

    public static void handleUpgradeResult(UpgradeResultPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is stored, so a result that arrives after the upgrader screen was closed is
        // dropped.
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsUpgraderScreen up) up.onResult(p);
    }

    public static void handleLeaderboard(LeaderboardDataPacket p) {
        CsClientData.leaderboard = new java.util.ArrayList<>(p.rows);
        CsClientData.lbMyPlace = p.myPlace;
        CsClientData.lbMyPoints = p.myPoints;
        CsClientData.lbLoaded = true;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsLeaderboardScreen s) s.onDataUpdated();
    }

    /**
     * Only the flag changes. No screen is refreshed, so readers pick up the new value the next
     * time they check it.
     */
    public static void handleMatchState(MatchStatePacket p) {
        com.daltafen.csmenu.client.CsClientData.matchStarted = p.started;
    }

    public static void handleClanTags(ClanTagsPacket p) {
        // A full packet clears the map first, so any players missing from it lose their tags. For
        // example, map {A,B} plus full {A:"X"} leaves only A. A non-full packet is a delta.
        if (p.full) com.daltafen.csmenu.client.CsClientData.clanTags.clear();
        p.tags.forEach((id, tag) -> {
            // An empty tag means the tag was removed, so delta {B:""} deletes B instead of storing
            // an empty string.
            if (tag.isEmpty()) com.daltafen.csmenu.client.CsClientData.clanTags.remove(id);
            else com.daltafen.csmenu.client.CsClientData.clanTags.put(id, tag);
        });
    }

    public static void handleCases(com.daltafen.csmenu.network.CasesDataPacket p) {
        CsClientData.cases = new java.util.ArrayList<>(p.entries);
        CsClientData.casesMessage = p.message;
        CsClientData.casesOk = p.ok;
        // As with the upgrade data, the loaded flag is set after the list, message and ok status,
        // so a screen never sees it as true with stale entries.
        CsClientData.casesLoaded = true;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsCasesScreen c)
            c.onDataUpdated();
    }

    /** Like the upgrade result, it is dropped if no CsContractScreen is open. */
    public static void handleContractResult(com.daltafen.csmenu.network.ContractResultPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof com.daltafen.csmenu.client.screen.CsContractScreen c) c.onResult(p);
    }
}
