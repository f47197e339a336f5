// Stand-in for Forge's NetworkEvent (not the real class): the packet context of the in-process
// delivery.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player on the server side, null on the client side. */
        public ServerPlayer getSender() { return sender; }

        /** The host example runs the work at once on the receiving side's thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {}

    }
}
