// Stand-in for Minecraft's LocalPlayer (not the real class): its input comes from the key mappings
// and MovementInputUpdateEvent; it moves on the flat floor at y=0 and the ladders placed on it with
// vanilla's walking, friction, jump and gravity.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, UUID uuid, String name) { super(level, uuid, name); }

    @Override public boolean m_6144_() { return f_108618_.f_108573_; }

    @Override public void m_213846_(Component message) { host.Host.out("[chat] " + message.getString()); }

    /** playSound: heard at the player's position */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, SoundSource.PLAYERS, volume, pitch,
                RandomSource.m_216327_(), m_20185_(), m_20186_(), m_20189_()));
    }

    /** The host example's tick of the local player: input, then movement. */
    public void tick(Options o) {
        super.m_8119_();
        Input in = f_108618_;
        in.f_108568_ = o.f_92085_.m_90857_();
        in.f_108569_ = o.f_92087_.m_90857_();
        in.f_108570_ = o.f_92086_.m_90857_();
        in.f_108571_ = o.f_92088_.m_90857_();
        in.f_108572_ = o.f_92089_.m_90857_();
        in.f_108573_ = o.f_92091_.m_90857_();
        in.f_108567_ = in.f_108568_ == in.f_108569_ ? 0 : in.f_108568_ ? 1 : -1;
        in.f_108566_ = in.f_108570_ == in.f_108571_ ? 0 : in.f_108570_ ? 1 : -1;
        if (in.f_108573_) {
            in.f_108567_ *= 0.3f;
            in.f_108566_ *= 0.3f;
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, in));
        m_20124_(in.f_108573_ ? Pose.CROUCHING : Pose.STANDING);

        Vec3 d = m_20184_();
        if (in.f_108572_ && m_20096_()) d = new Vec3(d.f_82479_, 0.42, d.f_82481_);
        // moveRelative: the walking acceleration along the view (0.1 speed, ground friction 0.546).
        double accel = m_20096_() ? 0.1 * 0.21600002 / (0.546 * 0.546 * 0.546) : 0.02;
        double fw = in.f_108567_ * 0.98, st = in.f_108566_ * 0.98;
        double len = Math.sqrt(fw * fw + st * st);
        if (len > 1e-4) {
            if (len > 1) { fw /= len; st /= len; }
            double yaw = Math.toRadians(m_146908_());
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            d = d.m_82520_((st * cos - fw * sin) * accel, 0, (fw * cos + st * sin) * accel);
        }
        double x = m_20185_() + d.f_82479_, ny = m_20186_() + d.f_82480_, z = m_20189_() + d.f_82481_;
        // Falling, the feet stop on the first top they pass of a block that is not air (the floor, a ladder).
        double top = Math.floor(m_20186_());
        while (top >= ny && level.m_8055_(BlockPos.m_274561_(x, top - 1, z)).m_60795_()) top--;
        boolean ground = d.f_82480_ <= 0 && top >= ny;
        m_6034_(x, ground ? top : ny, z);
        m_6853_(ground);
        fall(d.f_82480_, ground, m_6147_());
        double friction = ground ? 0.546 : 0.91;
        double vy = ground ? 0 : (d.f_82480_ - 0.08) * 0.98;
        m_20334_(d.f_82479_ * friction, vy, d.f_82481_ * friction);
        f_20885_ = m_146908_();
    }
}
