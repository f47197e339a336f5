/*
 * Sends the player's chosen clan tag to the server. There CsClanTags.set stores it and broadcasts
 * a ClanTagsPacket to all clients, including the sender.
 */
package com.daltafen.csmenu.network;

import com.daltafen.csmenu.server.CsClanTags;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: the player's new clan tag ("" clears it). */
public class SetClanTagPacket {

    public final String tag;

    public SetClanTagPacket(String tag) {
        this.tag = tag;
    }

    public void encode(FriendlyByteBuf buf) {
        // The limit of 64 matches decode here and both limits in ClanTagsPacket, so a tag that
        // passes here also fits the broadcast.
        buf.m_130072_(tag, 64);
    }

    public static SetClanTagPacket decode(FriendlyByteBuf buf) {
        return new SetClanTagPacket(buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) CsClanTags.set(sender, tag);
        });
        ctx.get().setPacketHandled(true);
    }
}
