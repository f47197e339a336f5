package com.daltafen.ambient.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.function.Supplier;

import com.daltafen.ambient.CscAmbient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Source sync for an opened world: the host sends its list to every guest, as JSON, on each change
 * and when a guest joins. Peers without the mod may lack the channel.
 */
public final class Sync {
    private static final String PROTOCOL = "1";
    private static final int MAX_JSON = 1 << 20;
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(CscAmbient.MODID, "sync"),
            () -> PROTOCOL, NetworkRegistry.acceptMissingOr(PROTOCOL), NetworkRegistry.acceptMissingOr(PROTOCOL));

    private static boolean done;

    private Sync() {}

    /** The host's source list as JSON. */
    record SourceList(String json) {
        void encode(FriendlyByteBuf b) {
            b.m_130072_(json, MAX_JSON);
        }

        static SourceList decode(FriendlyByteBuf b) {
            return new SourceList(b.m_130136_(MAX_JSON));
        }
    }

    public static void init() {
        if (done) return;
        done = true;
        CHANNEL.registerMessage(0, SourceList.class, SourceList::encode, SourceList::decode, Sync::handle);
        // A guest that joins gets the list at once.
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (isHost() && e.getEntity() instanceof ServerPlayer p && isGuest(p)) send(p);
        });
    }

    /** This client runs the integrated server and has opened it to the network. */
    public static boolean isHost() {
        IntegratedServer srv = Minecraft.m_91087_().m_91092_();
        return srv != null && srv.m_6992_();
    }

    private static boolean isGuest(ServerPlayer p) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null || !p.m_20148_().equals(mc.f_91074_.m_20148_());
    }

    /** The local list to every guest, never to the host itself. */
    public static void broadcast() {
        IntegratedServer srv = Minecraft.m_91087_().m_91092_();
        if (srv == null) return;
        for (ServerPlayer p : srv.m_6846_().m_11314_()) {
            if (isGuest(p)) send(p);
        }
    }

    private static void send(ServerPlayer p) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new SourceList(new Gson().toJson(SourceStore.all())));
    }

    /** Guest side: the received list replaces the one in use, read-only, until logout. */
    static void handle(SourceList m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            try {
                List<Source> l = new Gson().fromJson(m.json(), new TypeToken<List<Source>>() {}.getType());
                if (l != null) {
                    SourceStore.setRemote(l);
                    AmbientManager.stopAll();
                }
            } catch (Exception e) {
                System.err.println("[cscambient] sync: " + e);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
