/*
 * Settles an upgrade bet on the server. The stake is priced as coins times COIN_VALUE plus each
 * skin's rarity value plus each knife's rank value, and the target is priced the same way.
 * CsUpgradeRules.chance turns both into a win chance under the house edge and the chance bounds.
 * handle runs every check before anything is removed, so a rejected bet only gets an error key
 * back. sendData sends the same prices and limits, so the client works from the server's numbers.
 */
package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.data.CsUpgradeRules;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.UpgradeDataPacket;
import com.daltafen.csmenu.network.UpgradeResultPacket;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Серверный апгрейдер: ставка из своих скинов, ставочных ножей и коинов против одного скина
 * или ножа. Шанс — {@link CsUpgradeRules#chance}; при выигрыше цель выдаётся, ставка
 * забирается в любом случае.
 */
public final class CsUpgradeService {
    private static final Logger LOGGER = LogUtils.getLogger();

    // ── настройки сервера ──
    /** Цена скина по редкости (цвет как в CsCaseCatalog.rarityColor). */
    private static final String[] RARITIES = {"milspec", "restricted", "classified", "covert", "special"};
    /**
     * Matched to RARITIES by index, so both arrays need the same length and order; a skin with the
     * color of "classified" is worth 2500.
     */
    private static final int[] RARITY_VALUES = {100, 500, 2500, 12500, 25000};
    /** Цена скина любой другой редкости. */
    private static final int OTHER_SKIN_VALUE = 20;
    /** Цена ножа: база плюс надбавка за каждый ранг открытия. */
    private static final int KNIFE_BASE_VALUE = 30000;
    /**
     * Example: a knife with unlockRank 2 is worth 30000 + 2500 * 2 = 35000.
     */
    private static final int KNIFE_VALUE_PER_RANK = 2500;
    private static final int COIN_VALUE = 100;
    /**
     * At most 50 coins per bet, so coins add at most 50 * 100 = 5000 to the stake.
     */
    private static final int MAX_COINS = 50;
    private static final float HOUSE_EDGE = 0.05f;
    private static final float MAX_CHANCE = 0.9f;
    private static final float MIN_CHANCE = 0.01f;

    private CsUpgradeService() {}

    /**
     * Skins are priced by color, not by a rarity name; the first rarity whose color matches wins,
     * and any other color costs OTHER_SKIN_VALUE.
     */
    public static int skinValue(CsSkinCatalog.Skin s) {
        for (int i = 0; i < RARITIES.length; i++) {
            if (CsCaseCatalog.rarityColor(RARITIES[i]) == s.color()) return RARITY_VALUES[i];
        }
        return OTHER_SKIN_VALUE;
    }

    public static int knifeValue(CsKnifeCatalog.Knife k) {
        return KNIFE_BASE_VALUE + KNIFE_VALUE_PER_RANK * k.unlockRank;
    }

    /** Ответ на RequestUpgradeDataPacket: цены и правила. */
    public static void sendData(ServerPlayer p) {
        Map<String, Integer> skins = new LinkedHashMap<>();
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS)
            for (CsSkinCatalog.Skin s : g.skins()) skins.put(s.id(), skinValue(s));
        Map<String, Integer> knives = new LinkedHashMap<>();
        for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) knives.put(k.id, knifeValue(k));
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new UpgradeDataPacket(
                skins, knives, COIN_VALUE, MAX_COINS, HOUSE_EDGE, MAX_CHANCE, MIN_CHANCE));
    }

    private static void reply(ServerPlayer p, UpgradeResultPacket result) {
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), result);
    }

    private static void reject(ServerPlayer p, String messageKey) {
        reply(p, new UpgradeResultPacket(false, false, messageKey, ""));
    }

    /**
     * Проверка и розыгрыш апгрейда. Повтор id скина — ещё одна копия; ножи ставятся по одному.
     * Пока всё не проверено, у игрока ничего не забирается.
     */
    public static void handle(ServerPlayer p, List<String> skinIds, List<String> knifeIds, int coins, String targetId) {
        if (skinIds.isEmpty() && knifeIds.isEmpty() && coins <= 0) {
            reject(p, "upgrade.err.empty");
            return;
        }
        // Coins must lie in 0..MAX_COINS and within the balance; a negative count would lower the
        // stake and raise the balance when paid.
        if (coins < 0 || coins > MAX_COINS || coins > CsKnifeData.coinBalance(p)) {
            reject(p, "upgrade.err.coins");
            return;
        }
        // A long holds the sum, since the skin list has no length limit and many values could pass
        // the int range.
        long stake = (long) coins * COIN_VALUE;
        // Repeats are counted first: ["a", "a", "b"] gives {a=2, b=1}, and each id must then be
        // owned at least that many times.
        Map<String, Integer> need = new LinkedHashMap<>();
        for (String id : skinIds) {
            CsSkinCatalog.Skin s = CsSkinLookup.skin(id);
            if (s == null) {
                reject(p, "upgrade.err.notOwned");
                return;
            }
            need.merge(id, 1, Integer::sum);
            stake += skinValue(s);
        }
        for (Map.Entry<String, Integer> e : need.entrySet()) {
            if (CsPlayerData.skinCount(p, e.getKey()) < e.getValue()) {
                reject(p, "upgrade.err.notOwned");
                return;
            }
        }
        LinkedHashSet<String> knives = new LinkedHashSet<>(knifeIds);
        // A repeated knife id makes the set smaller than the list, e.g. ["k", "k"] gives size 1
        // against 2, and is refused.
        if (knives.size() != knifeIds.size()) {
            reject(p, "upgrade.err.notOwned");
            return;
        }
        for (String id : knives) {
            CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(id);
            if (k == null || !CsKnifeData.isStakeable(p, k)) {
                reject(p, "upgrade.err.notOwned");
                return;
            }
            stake += knifeValue(k);
        }

        // Цель: скин каталога или нож, которого у игрока ещё нет.
        CsSkinCatalog.Skin targetSkin = CsSkinLookup.skin(targetId);
        // The id is tried as a skin first and only then as a knife; a knife target the player
        // already has is refused, while a skin target may add another copy.
        CsKnifeCatalog.Knife targetKnife = targetSkin == null ? CsKnifeCatalog.byId(targetId) : null;
        if (targetSkin == null && (targetKnife == null || CsKnifeData.isAvailable(p, targetKnife))) {
            reject(p, "upgrade.err.target");
            return;
        }
        int targetValue = targetSkin != null ? skinValue(targetSkin) : knifeValue(targetKnife);
        float chance = CsUpgradeRules.chance(stake, targetValue, HOUSE_EDGE, MIN_CHANCE, MAX_CHANCE);
        // The outcome is drawn once, after all checks and before anything is taken.
        boolean win = p.m_217043_().m_188501_() < chance;

        // Each list entry revokes one copy, so repeats take several; the counts checked above keep
        // this from going below zero.
        for (String id : skinIds) CsPlayerData.revokeSkin(p, id);
        for (String id : knives) CsKnifeData.revokeKnife(p, id);
        // The balance is read again here; the stake is taken whether the bet wins or loses.
        if (coins > 0) CsKnifeData.setCoinBalance(p, CsKnifeData.coinBalance(p) - coins);
        if (win) {
            if (targetSkin != null) CsPlayerData.grantSkin(p, targetId);
            else CsKnifeData.grantKnife(p, targetId);
        }
        LOGGER.info("[csmenu] upgrade {}: {} {} +{} coins -> {} chance {} {}",
                p.m_36316_().getName(), skinIds, knives, coins, targetId, chance, win ? "win" : "loss");

        // Свежие данные инвентаря и ножей уходят до результата.
        CsPlayerData.sendData(p);
        CsKnifeData.sendData(p);
        reply(p, new UpgradeResultPacket(true, win, "", targetId));
    }
}
