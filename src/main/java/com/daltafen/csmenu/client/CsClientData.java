package com.daltafen.csmenu.client;

import java.util.Map;
import java.util.Set;

/** Клиентский кэш выборов/состояния от сервера. Обновляется пакетами. */
public final class CsClientData {
    /**
     * These volatile references are replaced whole by ClientPacketHandler. The empty defaults are
     * immutable and reject add or put.
     */
    public static volatile Set<String> unlockedSkins = Set.of();
    /** weaponId → skinId */
    public static volatile Map<String, String> selectedByGun = Map.of();

    // Инвентарь
    public static volatile Set<String> unlockedKnives = Set.of();
    public static volatile int rankPoints = 0;
    public static volatile String selectedKnife = "";

    /** Баланс монет. */
    public static volatile int coins = 0;
    /** Новые, ещё не просмотренные скины. */
    public static volatile Set<String> newSkins = Set.of();
    /** Показывать ли значок инвентаря. */
    public static volatile boolean inventoryBadge = false;

    public static volatile long lastSync = 0L;

    // Апгрейдер: серверные данные.
    public static volatile Map<String, Integer> skinValues = Map.of();
    public static volatile Map<String, Integer> knifeValues = Map.of();
    /**
     * Local defaults until the server sends upgrade data; upgradeDataLoaded tells them apart from
     * server values. For example, edge 0.05 means 5%.
     */
    public static volatile int coinValue = 100;
    public static volatile int maxCoins = 50;
    public static volatile float edge = 0.05f;
    public static volatile float maxChance = 0.9f;
    public static volatile float minChance = 0.01f;
    public static volatile boolean upgradeDataLoaded = false;

    /** Лидерборд — заполняется пакетом сервера. */
    public static volatile java.util.List<com.daltafen.csmenu.network.LeaderboardDataPacket.Row>
            leaderboard = java.util.List.of();
    public static volatile int lbMyPlace = 0;
    public static volatile int lbMyPoints = 0;
    public static volatile boolean lbLoaded = false;

    /** Кейсы — список + результат последней операции. */
    public static volatile java.util.List<com.daltafen.csmenu.network.CasesDataPacket.Entry>
            cases = java.util.List.of();
    /** Сообщение сервера о последней операции с кейсами. */
    public static volatile String casesMessage = "";
    /**
     * Stays true until the server reports a failed case operation.
     */
    public static volatile boolean casesOk = true;
    public static volatile boolean casesLoaded = false;

    /** Клан-теги игроков по UUID. */
    public static final java.util.Map<java.util.UUID, String>
            clanTags = new java.util.concurrent.ConcurrentHashMap<>();

    /** Начался ли матч (по данным сервера). */
    public static volatile boolean matchStarted = false;

    /** Состояние обмена для бейджа вкладки; null, пока сервер ничего не прислал. */
    public static volatile com.daltafen.csmenu.network.TradeStatePacket trade = null;

    /** Тег своего игрока. */
    public static String myClanTag() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Gives the same empty string as a player with no tag.
        if (mc.f_91074_ == null) return "";
        return clanTags.getOrDefault(mc.f_91074_.m_20148_(), "");
    }

    private CsClientData() {}
}
