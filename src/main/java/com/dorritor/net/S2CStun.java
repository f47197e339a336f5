/*
 * Sends a stun type to the client, where handle queues it in PendingStun on the main thread.
 */
package com.dorritor.net;

import com.dorritor.sync.PendingStun;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CStun(int type) {
    public static void encode(S2CStun msg, FriendlyByteBuf buf) {
        // Only the low eight bits go out, and decode reads them unsigned, so a type arrives as a
        // value from 0 to 255.
        buf.writeByte(msg.type);
    }

    public static S2CStun decode(FriendlyByteBuf buf) {
        return new S2CStun(buf.readUnsignedByte());
    }

    public static void handle(S2CStun msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> PendingStun.push(msg.type));
        context.setPacketHandled(true);
    }
}
