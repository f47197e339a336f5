package com.daltafen.csmenu.server;

import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.MatchStatePacket;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Whether the player's FPSMatch match has started. FPSMatch is reached by name, so without it
 * no match ever starts. Clients hear of each change (checked every CHECK_TICKS) and of the state
 * at login.
 */
@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsMatchState {
    private static final int CHECK_TICKS = 10;
    private static final Map<UUID, Boolean> SENT = new HashMap<>();
    private static int counter = 0;

    private CsMatchState() {}

    public static boolean started(ServerPlayer p) {
        try {
            Class<?> core = Class.forName("com.ptcrys.fpsmatch.core.FPSMCore");
            Object inst = core.getMethod("getInstance").invoke(null);
            Method byPlayer = core.getMethod("getMapByPlayer", Player.class);
            Optional<?> map = (Optional<?>) byPlayer.invoke(inst, p);
            // No map means the player is in no match.
            if (map.isEmpty()) return false;
            Object m = map.get();
            return m.getClass().getField("isStart").getBoolean(m);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Sends the state when it differs from the last one sent to this player, or always if force. */
    public static void sync(ServerPlayer p, boolean force) {
        boolean now = started(p);
        Boolean before = SENT.put(p.m_20148_(), now);
        if (force || before == null || before != now) {
            CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MatchStatePacket(now));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ++counter % CHECK_TICKS != 0) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) sync(p, false);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }
}
