package com.ixbevo.fpsmmenu.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The "fpsmmenu:main" channel: the map menu's requests to the server. */
public final class NetworkHandler {

    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fpsmmenu", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private NetworkHandler() {}

    public static void register() {
        // Both sides must register the same packets in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, RunCommandPacket.class,
                RunCommandPacket::encode, RunCommandPacket::decode, RunCommandPacket::handle);
        CHANNEL.registerMessage(id++, TeleportToMatchEndPacket.class,
                TeleportToMatchEndPacket::encode, TeleportToMatchEndPacket::decode, TeleportToMatchEndPacket::handle);
    }

    /** The server runs the command as the sending player, with that player's own permission. */
    public static void sendToServer(String command) {
        CHANNEL.sendToServer(new RunCommandPacket(command));
    }

    /** The server moves the sending player to the match-end point of that map. */
    public static void sendTeleportToMatchEnd(String gameType, String mapId) {
        CHANNEL.sendToServer(new TeleportToMatchEndPacket(gameType, mapId));
    }
}
