package com.daltafen.csmenu.server;

import com.daltafen.csmenu.network.ClanTagsPacket;
import com.daltafen.csmenu.network.CsNetwork;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Server side of clan tags: kept in the player's data and mirrored to every client. */
public final class CsClanTags {

    private CsClanTags() {}

    /** Stores the tag and tells everyone. */
    public static void set(ServerPlayer p, String tag) {
        CsPlayerData.setClanTag(p, tag);
        CsNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new ClanTagsPacket(false, Map.of(p.m_20148_(), tag)));
    }

    /** Sends the player the tags of everyone online, replacing whatever its client had. */
    public static void sendAll(ServerPlayer to) {
        Map<UUID, String> tags = new LinkedHashMap<>();
        for (ServerPlayer p : to.m_20194_().m_6846_().m_11314_()) {
            String t = CsPlayerData.clanTag(p);
            if (!t.isEmpty()) tags.put(p.m_20148_(), t);
        }
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> to), new ClanTagsPacket(true, tags));
    }
}
