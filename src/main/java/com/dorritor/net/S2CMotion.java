/*
 * Carries one player's motion state from server to client, where handle stores it in
 * MotionRegistry under that player's UUID on the main thread.
 */
package com.dorritor.net;

import com.dorritor.sync.MotionData;
import com.dorritor.sync.MotionRegistry;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CMotion(UUID id, MotionData data) {
    public static void encode(S2CMotion msg, FriendlyByteBuf buf) {
        // The id is written before the data, and decode reads them back in that same order.
        buf.m_130077_(msg.id);
        msg.data.write(buf);
    }

    public static S2CMotion decode(FriendlyByteBuf buf) {
        return new S2CMotion(buf.m_130259_(), MotionData.read(buf));
    }

    public static void handle(S2CMotion msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> MotionRegistry.put(msg.id, msg.data));
        context.setPacketHandled(true);
    }
}
