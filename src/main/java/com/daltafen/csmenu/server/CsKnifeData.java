package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.KnivesDataPacket;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Серверные данные ножей: выпавшие ножи, выбранный нож, очки ранга и баланс коинов.
 * Хранятся в контейнерах {@link CsPlayerData#roots}.
 */
public final class CsKnifeData {
    private static final String UNLOCKED_KEY = "csUnlockedKnives";
    private static final String SELECTED_KEY = "selectedKnife";
    private static final String RANK_KEY = "csRankPoints";
    private static final String MELEE_ITEM = "lrtactical:melee";
    private static final int KNIFE_HOTBAR_SLOT = 2;

    private CsKnifeData() {}

    /**
     * This is the union of knife ids over all containers, with duplicates dropped and first-seen
     * order kept.
     */
    public static List<String> extraUnlocked(ServerPlayer p) {
        Set<String> result = new LinkedHashSet<>();
        for (CompoundTag root : CsPlayerData.roots(p)) {
            if (root.m_128425_(UNLOCKED_KEY, 10)) {
                result.addAll(root.m_128469_(UNLOCKED_KEY).m_128431_());
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * The highest value over all containers wins, and with no containers the result is 0.
     */
    public static int rankPoints(ServerPlayer p) {
        int best = 0;
        for (CompoundTag root : CsPlayerData.roots(p)) best = Math.max(best, root.m_128451_(RANK_KEY));
        return best;
    }

    /** Баланс коинов. */
    private static final String COIN_KEY = "csCoinBalance";

    public static int coinBalance(ServerPlayer p) {
        int best = 0;
        for (CompoundTag root : CsPlayerData.roots(p)) best = Math.max(best, root.m_128451_(COIN_KEY));
        return best;
    }

    /**
     * The first non-empty selection in container order wins, and "" means nothing is selected.
     */
    public static String selected(ServerPlayer p) {
        for (CompoundTag root : CsPlayerData.roots(p)) {
            String v = root.m_128461_(SELECTED_KEY);
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    /** Если нож ещё не выбран — выбирает базовый (ранг 0). */
    public static void ensureDefaultKnife(ServerPlayer p) {
        if (!selected(p).isEmpty()) return;
        setSelectedToDefault(p);
    }

    /** Сбрасывает выбор ножа на базовый (ранг 0) и сразу обновляет MELEE в слоте 3. */
    private static void setSelectedToDefault(ServerPlayer p) {
        // The first catalog knife with unlockRank <= 0 is chosen, and if there is none nothing
        // changes.
        for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) {
            if (k.unlockRank <= 0) {
                CsPlayerData.mainRoot(p).m_128359_(SELECTED_KEY, k.id);
                CompoundTag forge = p.getPersistentData();
                // Persistent data gets its own write only when it is a different tag from the main
                // root.
                if (forge != CsPlayerData.mainRoot(p)) forge.m_128359_(SELECTED_KEY, k.id);
                swapKnifeInHotbar(p, k.id);
                return;
            }
        }
    }

    /**
     * Годится ли нож для ставки: ранг игрока его ещё не открывает, но нож выпал игроку
     * (есть в {@link #extraUnlocked}).
     */
    public static boolean isStakeable(ServerPlayer p, CsKnifeCatalog.Knife knife) {
        // A knife that the rank already opens is never stakeable, even if it also carries a flag.
        if (knife.unlockRank <= CsKnifeCatalog.rankIndex(rankPoints(p))) return false;
        for (CompoundTag root : CsPlayerData.roots(p)) {
            if (root.m_128425_(UNLOCKED_KEY, 10)
                    && root.m_128469_(UNLOCKED_KEY).m_128441_(knife.id)) return true;
        }
        return false;
    }

    /** Выдаёт нож (флаг) — тот же контейнер, с которого читает {@link #extraUnlocked}. */
    public static void grantKnife(ServerPlayer p, String knifeId) {
        // The flag goes only into the main root, and it is still found because the readers scan
        // every container.
        CompoundTag root = CsPlayerData.mainRoot(p);
        CompoundTag set = root.m_128425_(UNLOCKED_KEY, 10)
                ? root.m_128469_(UNLOCKED_KEY) : new CompoundTag();
        set.m_128379_(knifeId, true);
        root.m_128365_(UNLOCKED_KEY, set);
    }

    /** Снимает выданный нож. Если он был выбран и стал недоступен — сброс на базовый. */
    public static void revokeKnife(ServerPlayer p, String knifeId) {
        // The flag is removed from every container because the readers union them, so one leftover
        // copy would keep the knife available.
        for (CompoundTag root : CsPlayerData.roots(p)) {
            if (root.m_128425_(UNLOCKED_KEY, 10)) {
                root.m_128469_(UNLOCKED_KEY).m_128473_(knifeId);
            }
        }
        CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(knifeId);
        // The selection resets only if the revoked knife was selected and is now unavailable, so a
        // knife the rank still opens stays selected.
        if (k != null && knifeId.equals(selected(p)) && !isAvailable(p, k)) {
            setSelectedToDefault(p);
        }
    }

    /** Ставит очки ранга (не меньше 0) во все контейнеры игрока. */
    public static void setRankPoints(ServerPlayer p, int value) {
        // Negative values are clamped to 0, so -5 is stored as 0 in every container.
        int v = Math.max(0, value);
        for (CompoundTag root : CsPlayerData.roots(p)) root.m_128405_(RANK_KEY, v);
    }

    /** Ставит баланс коинов (не меньше 0) в основной контейнер и в persistent data игрока. */
    public static void setCoinBalance(ServerPlayer p, int value) {
        int v = Math.max(0, value);
        CsPlayerData.mainRoot(p).m_128405_(COIN_KEY, v);
        CompoundTag forge = p.getPersistentData();
        if (forge != CsPlayerData.mainRoot(p)) forge.m_128405_(COIN_KEY, v);
    }

    /** Доступен ли нож: открыт по рангу ИЛИ выпал игроку (флаг). */
    public static boolean isAvailable(ServerPlayer p, CsKnifeCatalog.Knife knife) {
        if (knife.unlockRank <= CsKnifeCatalog.rankIndex(rankPoints(p))) return true;
        for (CompoundTag root : CsPlayerData.roots(p)) {
            if (root.m_128425_(UNLOCKED_KEY, 10)
                    && root.m_128469_(UNLOCKED_KEY).m_128441_(knife.id)) return true;
        }
        return false;
    }

    /** Шлёт клиенту его данные ножей. */
    public static void sendData(ServerPlayer p) {
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new KnivesDataPacket(extraUnlocked(p), rankPoints(p), selected(p), coinBalance(p)));
    }

    /**
     * Серверная экипировка ножа: запоминает выбор, обновляет {@code MeleeWeaponId} у MELEE-стака
     * в слоте 3 и шлёт клиенту данные.
     */
    public static void equip(ServerPlayer p, String knifeId) {
        CsKnifeCatalog.Knife knife = CsKnifeCatalog.byId(knifeId);
        // Unknown or unavailable ids are ignored silently and no data is sent back.
        if (knife == null) return; // не из каталога — отвергаем
        if (!isAvailable(p, knife)) return; // не выпал и не открыт рангом — не даём надеть
        CompoundTag main = CsPlayerData.mainRoot(p);
        main.m_128359_(SELECTED_KEY, knifeId);
        CompoundTag forge = p.getPersistentData();
        if (forge != main) forge.m_128359_(SELECTED_KEY, knifeId);
        swapKnifeInHotbar(p, knifeId);
        sendData(p);
    }

    /**
     * Only an existing melee stack in hotbar index 2 is retagged, and an empty slot or another
     * item is left untouched.
     */
    private static void swapKnifeInHotbar(ServerPlayer p, String knifeId) {
        ItemStack cur = p.m_150109_().m_8020_(KNIFE_HOTBAR_SLOT);
        if (cur.m_41619_()) return;
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(cur.m_41720_());
        if (rl == null || !MELEE_ITEM.equals(rl.toString())) return;
        cur.m_41784_().m_128359_("MeleeWeaponId", knifeId);
        p.f_36095_.m_38946_();
    }

    /**
     * Эффективный нож игрока для выдачи: выбранный, если он доступен, иначе — базовый.
     */
    public static String effectiveKnifeId(ServerPlayer p) {
        // This falls back to the first rank-0 knife, and returns "" if the catalog has none, which
        // CsKnifeKit treats as nothing to give.
        CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(selected(p));
        if (k != null && isAvailable(p, k)) return k.id;
        for (CsKnifeCatalog.Knife s : CsKnifeCatalog.ALL) {
            if (s.unlockRank <= 0) return s.id; // базовый (ранг 0, первый)
        }
        return "";
    }
}
