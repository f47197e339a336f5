package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.InventoryDataPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Skins of a player: owned copies per skin, the skin chosen per gun, the skins not yet seen, the
 * inventory badge, and the clan tag.
 *
 * Two data roots hold them: the main root (the "PlayerPersisted" compound of the Forge
 * persistent data, which Forge carries over death) and the Forge persistent data itself. Readers
 * take the highest value over both; writers write both.
 */
public final class CsPlayerData {
    private static final String PERSISTED = "PlayerPersisted";
    private static final String SKINS_KEY = "csSkins";
    private static final String CHOSEN_KEY = "csSkinByGun";
    private static final String NEW_KEY = "csNewSkins";
    private static final String BADGE_KEY = "csInvBadge";
    private static final String TAG_KEY = "csClanTag";

    private CsPlayerData() {}

    /** The main root, created on first use inside the persisted part of the player's data. */
    public static CompoundTag mainRoot(ServerPlayer p) {
        CompoundTag forge = p.getPersistentData();
        if (!forge.m_128425_(PERSISTED, 10)) forge.m_128365_(PERSISTED, new CompoundTag());
        return forge.m_128469_(PERSISTED);
    }

    /** Main root first, then the Forge persistent data. */
    public static List<CompoundTag> roots(ServerPlayer p) {
        return List.of(mainRoot(p), p.getPersistentData());
    }

    /** The compound under key in root, put there first if missing. */
    private static CompoundTag child(CompoundTag root, String key) {
        if (!root.m_128425_(key, 10)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    // ---- skins ----------------------------------------------------------------

    /** Owned copies of the skin. */
    public static int skinCount(ServerPlayer p, String skinId) {
        int best = 0;
        for (CompoundTag root : roots(p)) {
            if (root.m_128425_(SKINS_KEY, 10)) best = Math.max(best, root.m_128469_(SKINS_KEY).m_128451_(skinId));
        }
        return best;
    }

    private static void setCount(ServerPlayer p, String skinId, int n) {
        for (CompoundTag root : roots(p)) {
            if (n > 0) child(root, SKINS_KEY).m_128405_(skinId, n);
            else if (root.m_128425_(SKINS_KEY, 10)) root.m_128469_(SKINS_KEY).m_128473_(skinId);
        }
    }

    /** Skin ids with at least one copy, in the order they were first granted. */
    public static List<String> unlockedSkins(ServerPlayer p) {
        Set<String> ids = new LinkedHashSet<>();
        for (CompoundTag root : roots(p)) {
            if (root.m_128425_(SKINS_KEY, 10)) ids.addAll(root.m_128469_(SKINS_KEY).m_128431_());
        }
        List<String> out = new ArrayList<>();
        for (String id : ids) if (skinCount(p, id) > 0) out.add(id);
        return out;
    }

    /** One more copy; the skin becomes new and the badge shows. */
    public static void grantSkin(ServerPlayer p, String skinId) {
        setCount(p, skinId, skinCount(p, skinId) + 1);
        for (CompoundTag root : roots(p)) {
            child(root, NEW_KEY).m_128379_(skinId, true);
            root.m_128379_(BADGE_KEY, true);
        }
    }

    /** One copy less; the last copy also leaves the new set and any gun it was chosen for. */
    public static void revokeSkin(ServerPlayer p, String skinId) {
        int n = skinCount(p, skinId) - 1;
        setCount(p, skinId, n);
        if (n > 0) return;
        for (CompoundTag root : roots(p)) {
            if (root.m_128425_(NEW_KEY, 10)) root.m_128469_(NEW_KEY).m_128473_(skinId);
            if (!root.m_128425_(CHOSEN_KEY, 10)) continue;
            CompoundTag chosen = root.m_128469_(CHOSEN_KEY);
            for (String gun : new ArrayList<>(chosen.m_128431_())) {
                if (skinId.equals(chosen.m_128461_(gun))) chosen.m_128473_(gun);
            }
        }
    }

    /** Takes every skin; returns how many copies there were. */
    public static int clearSkins(ServerPlayer p) {
        int total = 0;
        for (String id : unlockedSkins(p)) total += skinCount(p, id);
        for (CompoundTag root : roots(p)) {
            root.m_128473_(SKINS_KEY);
            root.m_128473_(CHOSEN_KEY);
            root.m_128473_(NEW_KEY);
            root.m_128379_(BADGE_KEY, false);
        }
        return total;
    }

    /** gunId -> chosen skin; the main root wins over the other. */
    private static Map<String, String> chosen(ServerPlayer p) {
        Map<String, String> out = new LinkedHashMap<>();
        for (CompoundTag root : roots(p)) {
            if (!root.m_128425_(CHOSEN_KEY, 10)) continue;
            CompoundTag c = root.m_128469_(CHOSEN_KEY);
            for (String gun : c.m_128431_()) out.putIfAbsent(gun, c.m_128461_(gun));
        }
        return out;
    }

    /**
     * Chooses an owned skin of that gun, or the default for "". Anything else (unknown skin, not
     * owned, another gun's skin) changes nothing.
     */
    public static void equip(ServerPlayer p, String gunId, String skinId) {
        if (skinId.isEmpty()) {
            for (CompoundTag root : roots(p)) {
                if (root.m_128425_(CHOSEN_KEY, 10)) root.m_128469_(CHOSEN_KEY).m_128473_(gunId);
            }
            return;
        }
        CsSkinCatalog.Gun gun = CsSkinLookup.gun(skinId);
        if (gun == null || !gun.gunId().equals(gunId) || skinCount(p, skinId) <= 0) return;
        for (CompoundTag root : roots(p)) child(root, CHOSEN_KEY).m_128359_(gunId, skinId);
    }

    /** "" hides the inventory badge; a skin id leaves the new set. */
    public static void seen(ServerPlayer p, String skinId) {
        for (CompoundTag root : roots(p)) {
            if (skinId.isEmpty()) root.m_128379_(BADGE_KEY, false);
            else if (root.m_128425_(NEW_KEY, 10)) root.m_128469_(NEW_KEY).m_128473_(skinId);
        }
    }

    private static List<String> newSkins(ServerPlayer p) {
        Set<String> ids = new LinkedHashSet<>();
        for (CompoundTag root : roots(p)) {
            if (root.m_128425_(NEW_KEY, 10)) ids.addAll(root.m_128469_(NEW_KEY).m_128431_());
        }
        return new ArrayList<>(ids);
    }

    private static boolean badge(ServerPlayer p) {
        for (CompoundTag root : roots(p)) if (root.m_128471_(BADGE_KEY)) return true;
        return false;
    }

    /** Sends the player its inventory data. */
    public static void sendData(ServerPlayer p) {
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new InventoryDataPacket(unlockedSkins(p), chosen(p), newSkins(p), badge(p)));
    }

    // ---- clan tag -------------------------------------------------------------

    /** The player's clan tag, "" for none. */
    public static String clanTag(ServerPlayer p) {
        for (CompoundTag root : roots(p)) {
            String t = root.m_128461_(TAG_KEY);
            if (!t.isEmpty()) return t;
        }
        return "";
    }

    static void setClanTag(ServerPlayer p, String tag) {
        for (CompoundTag root : roots(p)) root.m_128359_(TAG_KEY, tag);
    }
}
