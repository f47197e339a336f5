// Stand-in for Minecraft's MinecraftServer (not the real class).
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public abstract class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;
    private final Commands commands = new Commands();

    public PlayerList m_6846_() { return players; }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** getLevel: the host has the overworld only */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        // Any dimension but the overworld gives null here, unlike Minecraft, where the nether and
        // the end normally have their own levels.
        return key != null && key.m_135782_().equals(new ResourceLocation("overworld")) ? overworld : null;
    }

    public void countTick() { tickCount++; }
}
