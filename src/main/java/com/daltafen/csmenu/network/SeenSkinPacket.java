package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsPlayerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: a skin was looked at ("" means the inventory badge was seen). */
public class SeenSkinPacket {

    public final String skinId;

    public SeenSkinPacket(String skinId) {
        this.skinId = skinId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(skinId);
    }

    public static SeenSkinPacket decode(FriendlyByteBuf buf) {
        return new SeenSkinPacket(buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // No answer: the client has already changed its own copy.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) CsPlayerData.seen(sender, skinId);
        });
        ctx.get().setPacketHandled(true);
    }
}
