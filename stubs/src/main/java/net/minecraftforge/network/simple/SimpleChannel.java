// Stand-in for Forge's SimpleChannel (not the real class): a packet is encoded, decoded and handled
// on the other side within the same tick; a packet to a joined (console) player is printed as
// "[to <name>] <PacketClass>".
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages are looked up by their class, and each handler runs on a copy freshly encoded and
 * decoded through one buffer; the registered id is stored but never written, unlike Forge, which
 * writes each packet's index ahead of its data.
 */
public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(id, encoder, decoder, handler));
    }

    public <M> void sendToServer(M msg) {
        host.Host h = host.Host.get();
        if (h == null || h.serverPlayer == null) return;
        deliver(msg, h.serverPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        host.Host h = host.Host.get();
        for (ServerPlayer p : target.players()) {
            if (h != null && p == h.serverPlayer) deliver(msg, null);
            else host.Host.out("[to " + p.m_7755_().getString() + "] " + msg.getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("unregistered message " + msg.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(msg, buf);
        M copy = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.handler.accept(copy, () -> ctx);
    }
}
