/*
 * Holds the mod's one network channel and registers its three messages on it; init must run before
 * any message is sent.
 */
package com.dorritor.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Net {
    private Net() {}

    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dorritor", "main"),
            () -> PROTOCOL, v -> true, v -> true);

    private static boolean done;

    public static void init() {
        if (done) return;
        // The flag is set before registering, so a repeated call returns early and never registers
        // the messages twice.
        done = true;
        // Discriminators follow registration order, giving C2SMotion 0, S2CMotion 1 and S2CStun 2,
        // so reordering the calls changes the ids.
        int id = 0;
        CHANNEL.registerMessage(id++, C2SMotion.class,
                C2SMotion::encode, C2SMotion::decode, C2SMotion::handle);
        CHANNEL.registerMessage(id++, S2CMotion.class,
                S2CMotion::encode, S2CMotion::decode, S2CMotion::handle);
        CHANNEL.registerMessage(id++, S2CStun.class,
                S2CStun::encode, S2CStun::decode, S2CStun::handle);
    }
}
