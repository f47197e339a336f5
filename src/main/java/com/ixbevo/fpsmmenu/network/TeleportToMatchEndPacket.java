/*
 * Carries a client's request to be moved to the match-end point of a named map of a given game
 * type, and performs that move on the server. The game type and map id travel in `encode` and
 * `decode`, in the same order. `handle` defers the work to the server's queue for the sending
 * player. `teleport` reaches the match core only by reflection through `CORE_CLASS`, so nothing
 * here links to that code at compile time.
 */
package com.ixbevo.fpsmmenu.network;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: move the sender to the match-end point of a map. The map and its point are
 * FPSMatch's, reached by name, so without FPSMatch the request does nothing.
 */
public class TeleportToMatchEndPacket {

    /**
     * Loaded by name with `Class.forName` so this class still loads when the core is absent; a
     * `ClassNotFoundException` then lands in the catch in `teleport`.
     */
    private static final String CORE_CLASS = "com.ptcrys.fpsmatch.core.FPSMCore";

    public final String gameType;
    public final String mapId;

    public TeleportToMatchEndPacket(String gameType, String mapId) {
        this.gameType = gameType;
        this.mapId = mapId;
    }

    /**
     * The write order must match the read order in `decode`: the first string read becomes
     * `gameType` and the second becomes `mapId`.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(gameType);
        buf.m_130070_(mapId);
    }

    public static TeleportToMatchEndPacket decode(FriendlyByteBuf buf) {
        return new TeleportToMatchEndPacket(buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The player and the world are touched only inside the queued task; `setPacketHandled`
        // below is still called straight away.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A context with no sender gets no teleport.
            if (sender != null) teleport(sender, gameType, mapId);
        });
        ctx.get().setPacketHandled(true);
    }

    @SuppressWarnings("unchecked")
    private static void teleport(ServerPlayer player, String gameType, String mapId) {
        try {
            Class<?> core = Class.forName(CORE_CLASS);
            Object instance = core.getMethod("getInstance").invoke(null);
            // The lookup returns an `Optional`, which is unwrapped before the map's point is read.
            Object map = ((Optional<?>) core.getMethod("getMapByTypeWithName", String.class, String.class)
                    .invoke(instance, gameType, mapId)).orElseThrow();
            Object point = map.getClass().getMethod("getMatchEndTeleportPoint").invoke(map);
            // Each coordinate and the dimension are read from the point through `call`, by getter
            // name.
            ResourceKey<Level> dim = (ResourceKey<Level>) call(point, "getDimension");
            ServerLevel level = player.m_20194_().m_129880_(dim);
            player.m_8999_(level, (double) call(point, "getX"), (double) call(point, "getY"),
                    (double) call(point, "getZ"), (float) call(point, "getYaw"), (float) call(point, "getPitch"));
        } catch (ReflectiveOperationException e) {
            // FPSMatch is not installed, or not as read here: there is no match-end point to go to.
        }
    }

    /**
     * `getMethod` finds only public methods that take no arguments, including inherited ones, on
     * the runtime class of `target`.
     */
    private static Object call(Object target, String name) throws ReflectiveOperationException {
        Method m = target.getClass().getMethod(name);
        return m.invoke(target);
    }
}
