// Stand-in for Forge's NetworkRegistry (not the real class).
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final String ABSENT = "ABSENT \uD83E\uDD14";

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // The version and both predicates are ignored, so no version check is made, unlike in
        // Forge.
        return new SimpleChannel(name);
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return v -> ABSENT.equals(v) || version.equals(v);
    }
}
