// Stand-in for Minecraft's AbstractClientPlayer (not the real class).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }

    /** getSkinTextureLocation: the default skin, which the project does not ship (blank). */
    public net.minecraft.resources.ResourceLocation m_108560_() {
        return new net.minecraft.resources.ResourceLocation("textures/entity/player/wide/steve.png");
    }
}
