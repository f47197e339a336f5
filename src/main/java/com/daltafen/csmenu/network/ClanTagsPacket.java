package com.daltafen.csmenu.network;

import com.daltafen.csmenu.client.ClientPacketHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: clan tags by player uuid. A full packet replaces the client's whole map;
 * otherwise only the listed players change, and "" removes a tag.
 */
public class ClanTagsPacket {

    public final boolean full;
    public final Map<UUID, String> tags;

    public ClanTagsPacket(boolean full, Map<UUID, String> tags) {
        this.full = full;
        this.tags = tags;
    }

    /** Layout: full flag, count, then uuid and tag (limit 64) per player. */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(full);
        buf.m_130130_(tags.size());
        for (Map.Entry<UUID, String> e : tags.entrySet()) {
            buf.m_130077_(e.getKey());
            buf.m_130072_(e.getValue(), 64);
        }
    }

    public static ClanTagsPacket decode(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        int n = buf.m_130242_();
        Map<UUID, String> tags = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) tags.put(buf.m_130259_(), buf.m_130136_(64));
        return new ClanTagsPacket(full, tags);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleClanTags(this)));
        ctx.get().setPacketHandled(true);
    }
}
