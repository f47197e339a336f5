// Stand-in for Minecraft's Input (not the real class): the local player's movement input.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_, f_108569_, f_108570_, f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;
}
