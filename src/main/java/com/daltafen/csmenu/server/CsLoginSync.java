package com.daltafen.csmenu.server;

import com.daltafen.csmenu.network.ClanTagsPacket;
import com.daltafen.csmenu.network.CsNetwork;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** At login the player gets everything its client caches; the others get its clan tag. */
@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsLoginSync {

    private CsLoginSync() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        CsClanTags.sendAll(p);
        String tag = CsPlayerData.clanTag(p);
        if (!tag.isEmpty()) {
            CsNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new ClanTagsPacket(false, Map.of(p.m_20148_(), tag)));
        }
        CsMatchState.sync(p, true);
        CsPlayerData.sendData(p);
        // A knife is chosen before the knife data goes out, so the client never sees none.
        CsKnifeData.ensureDefaultKnife(p);
        CsKnifeData.sendData(p);
    }
}
