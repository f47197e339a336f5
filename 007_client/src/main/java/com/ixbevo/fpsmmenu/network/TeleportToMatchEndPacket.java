package com.ixbevo.fpsmmenu.network;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

/**
 * Client -> server: move the sender to the match-end point of a map. The map and its point are
 * FPSMatch's, reached by name, so without FPSMatch the request does nothing.
 */
public class TeleportToMatchEndPacket {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CORE_CLASS = "com.ptcrys.fpsmatch.core.FPSMCore";

    public final String gameType;
    public final String mapId;

    public TeleportToMatchEndPacket(String gameType, String mapId) {
        this.gameType = gameType;
        this.mapId = mapId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(gameType);
        buf.m_130070_(mapId);
    }

    public static TeleportToMatchEndPacket decode(FriendlyByteBuf buf) {
        return new TeleportToMatchEndPacket(buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) teleport(sender, gameType, mapId);
        });
        ctx.get().setPacketHandled(true);
    }

    @SuppressWarnings("unchecked")
    private static void teleport(ServerPlayer player, String gameType, String mapId) {
        try {
            Class<?> core = Class.forName(CORE_CLASS);
            Object instance = core.getMethod("getInstance").invoke(null);
            Object found = core.getMethod("getMapByTypeWithName", String.class, String.class)
                    .invoke(instance, gameType, mapId);
            Object map = found instanceof Optional<?> o ? o.orElse(null) : found;
            if (map == null) return;
            Object point = map.getClass().getMethod("getMatchEndTeleportPoint").invoke(map);
            // A map without a match-end point leaves the player where they are.
            if (point == null) return;
            ResourceKey<Level> dim = (ResourceKey<Level>) call(point, "getDimension");
            ServerLevel level = player.m_20194_().m_129880_(dim);
            if (level == null) return;
            player.m_8999_(level, (double) call(point, "getX"), (double) call(point, "getY"),
                    (double) call(point, "getZ"), (float) call(point, "getYaw"), (float) call(point, "getPitch"));
        } catch (ClassNotFoundException e) {
            // FPSMatch is not installed: there is no match-end point to go to.
        } catch (Throwable t) {
            LOGGER.warn("[fpsmmenu] teleport to the match end of {} {} failed: {}", gameType, mapId, t.toString());
        }
    }

    private static Object call(Object target, String name) throws Exception {
        Method m = target.getClass().getMethod(name);
        return m.invoke(target);
    }
}
