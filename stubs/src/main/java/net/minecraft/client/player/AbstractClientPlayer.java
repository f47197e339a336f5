// Stand-in for Minecraft's AbstractClientPlayer (not the real class).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }
}
