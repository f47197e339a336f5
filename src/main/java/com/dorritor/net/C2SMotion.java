/*
 * Carries a player's motion state from client to server. Decoding goes through MotionData.read, so
 * values arrive clamped. On the main thread, handle stores the state under the sender's UUID in
 * MotionRegistry, then relays it as S2CMotion to every player tracking that sender.
 */
package com.dorritor.net;

import com.dorritor.sync.MotionData;
import com.dorritor.sync.MotionRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SMotion(MotionData data) {
    public static void encode(C2SMotion msg, FriendlyByteBuf buf) { msg.data.write(buf); }

    public static C2SMotion decode(FriendlyByteBuf buf) {
        return new C2SMotion(MotionData.read(buf));
    }

    public static void handle(C2SMotion msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            // No sender means the packet did not come from a player, so nothing is stored or
            // relayed.
            if (sp == null) return;
            MotionRegistry.put(sp.m_20148_(), msg.data);
            // Relay the sender's motion state to everyone tracking them
            Net.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> sp),
                    new S2CMotion(sp.m_20148_(), msg.data));
        });
        context.setPacketHandled(true);
    }
}
