/*
 * Validates a client-chosen list of skin ids as a trade-up contract and, when it passes, swaps
 * those skins for one random reward. All input skins must share one tier, match that tier's
 * required count and be owned in enough copies. Below the top tier the reward is a skin from the
 * next tier; at the top tier it is a knife the player cannot yet use. Every check and the reward
 * choice come before any inventory change. On success the skin and knife data are resent, then a
 * success packet carries the reward kind and id.
 */
package com.daltafen.csmenu.server;

import com.daltafen.csmenu.data.CsContractRules;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.network.ContractResultPacket;
import com.daltafen.csmenu.network.CsNetwork;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Серверные контракты: скины одного тира обмениваются на случайный скин следующего тира,
 * а скины последнего тира — на случайный ещё недоступный игроку нож.
 */
public final class CsContractService {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Тип результата контракта. */
    public static final int KIND_SKIN = 0;
    public static final int KIND_KNIFE = 1;

    private CsContractService() {}

    /**
     * Failure replies use kind 0 and an empty result id, so the client only needs the message key.
     */
    private static void reject(ServerPlayer p, String messageKey) {
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new ContractResultPacket(false, messageKey, 0, ""));
    }

    /** Валидация и применение контракта. */
    public static void handle(ServerPlayer p, List<String> skinIds) {
        // An empty list must stop here: tier would stay -1, and REQUIRED[-1] below would throw.
        if (skinIds.isEmpty()) {
            reject(p, "contract.err.count");
            return;
        }
        // все скины должны быть одного тира (микс запрещён)
        int tier = -1;
        // Counts copies per id, so duplicates are allowed: [a, a, b] becomes {a=2, b=1}, and the
        // player must own two of a.
        Map<String, Integer> need = new LinkedHashMap<>();
        for (String id : skinIds) {
            CsSkinCatalog.Skin s = CsSkinLookup.skin(id);
            if (s == null) {
                reject(p, "contract.err.unknown");
                return;
            }
            int t = CsContractRules.tierOf(s);
            if (t < 0) {
                reject(p, "contract.err.rarity");
                return;
            }
            // The first skin fixes the tier, and any later skin of another tier rejects the
            // contract.
            if (tier >= 0 && t != tier) {
                reject(p, "contract.err.mixed");
                return;
            }
            tier = t;
            need.merge(id, 1, Integer::sum);
        }
        // The count is checked only after the loop because the required size depends on the tier.
        if (skinIds.size() != CsContractRules.REQUIRED[tier]) {
            reject(p, "contract.err.count");
            return;
        }
        for (Map.Entry<String, Integer> e : need.entrySet()) {
            if (CsPlayerData.skinCount(p, e.getKey()) < e.getValue()) {
                reject(p, "contract.err.noSkin");
                return;
            }
        }

        int kind;
        String resultId;
        if (tier < CsContractRules.TOP_TIER) {
            // скин-контракт: итог — случайный скин следующего тира
            List<CsSkinCatalog.Skin> pool = CsContractRules.skinsOfTier(tier + 1);
            if (pool.isEmpty()) {
                reject(p, "contract.err.unknown");
                return;
            }
            kind = KIND_SKIN;
            resultId = pool.get(p.m_217043_().m_188503_(pool.size())).id();
        } else {
            // нож-контракт: случайный нож, который игроку ещё не доступен
            List<CsKnifeCatalog.Knife> pool = new ArrayList<>();
            for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) {
                if (!CsKnifeData.isAvailable(p, k)) pool.add(k);
            }
            if (pool.isEmpty()) {
                reject(p, "contract.err.allKnives");
                return;
            }
            kind = KIND_KNIFE;
            resultId = pool.get(p.m_217043_().m_188503_(pool.size())).id;
        }

        // Revoking runs once per list entry, so a duplicate id removes one copy each time; it
        // comes after all rejections, so a failed contract changes nothing.
        for (String id : skinIds) CsPlayerData.revokeSkin(p, id);
        if (kind == KIND_SKIN) {
            CsPlayerData.grantSkin(p, resultId);
        } else {
            CsKnifeData.grantKnife(p, resultId);
        }
        LOGGER.info("[csmenu] contract {}: tier {} {} -> {} {}",
                p.m_36316_().getName(), tier, skinIds,
                kind == KIND_SKIN ? "skin" : "knife", resultId);

        CsPlayerData.sendData(p);
        CsKnifeData.sendData(p);
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new ContractResultPacket(true, "", kind, resultId));
    }
}
