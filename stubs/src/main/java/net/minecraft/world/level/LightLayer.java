// Stand-in for Minecraft's LightLayer (not the real enum).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
