// Stand-in for Forge's PacketDistributor (not the real class): the players a packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    /** Every player but the entity itself: the flat world keeps all players in tracking range. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> {
        List<ServerPlayer> out = new ArrayList<>();
        if (e.m_20194_() != null) for (ServerPlayer p : e.m_20194_().m_6846_().m_11314_()) if (p != e) out.add(p);
        return out;
    });
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> {
        host.Host h = host.Host.get();
        return h == null ? List.of() : new ArrayList<>(h.server.m_6846_().m_11314_());
    });

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(targets.apply(input.get())); }

    public PacketTarget noArg() { return new PacketTarget(targets.apply(null)); }

    public record PacketTarget(List<ServerPlayer> players) {}
}
