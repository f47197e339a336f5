// Stand-in for Minecraft's Entity (not the real class): position, motion, rotation, pose and
// dimensions as the mods read them; the host example moves it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

public class Entity {
    public int f_19797_;
    public float f_19859_;
    private float yRot, xRot;
    public double f_19854_, f_19856_;
    /** fallDistance */
    public float f_19789_;
    private double x, y, z;
    private Vec3 delta = Vec3.f_82478_;
    private boolean onGround = true;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private float eyeHeight;
    protected Level level;
    protected final UUID uuid;
    protected final String name;

    public Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
        this.dimensions = m_6972_(Pose.STANDING);
        this.eyeHeight = eyeHeight(Pose.STANDING, dimensions);
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public Vec3 m_20184_() { return delta; }
    public void m_20256_(Vec3 v) { delta = v; }
    public void m_20334_(double x, double y, double z) { delta = new Vec3(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void m_146926_(float v) { xRot = v; }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }

    public Pose m_20089_() { return pose; }

    /** setPose: a change posts EntityEvent.Size and refreshes the dimensions. */
    public void m_20124_(Pose p) {
        if (p == pose) return;
        pose = p;
        m_6210_();
    }

    /** refreshDimensions: EntityEvent.Size lets listeners change the new size and eye height. */
    public void m_6210_() {
        EntityDimensions old = dimensions;
        EntityDimensions size = m_6972_(pose);
        EntityEvent.Size e = new EntityEvent.Size(this, pose, old, size, eyeHeight(pose, size));
        MinecraftForge.EVENT_BUS.post(e);
        dimensions = e.getNewSize();
        eyeHeight = e.getNewEyeHeight();
    }

    /** getDimensions */
    public EntityDimensions m_6972_(Pose p) { return EntityDimensions.m_20395_(0.6f, 1.8f); }

    protected float eyeHeight(Pose p, EntityDimensions d) { return d.f_20378_ * 0.85f; }

    public float m_20206_() { return dimensions.f_20378_; }
    public float m_20192_() { return eyeHeight; }

    public boolean m_20159_() { return false; }
    public boolean m_6069_() { return false; }
    public boolean m_20069_() { return false; }
    public boolean m_6084_() { return true; }
    public boolean m_5833_() { return false; }
    /** isInWater (the flat world holds none) */
    public boolean m_20072_() { return false; }
    /** getOnPos: the block under the feet */
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() { return level.m_213780_(); }

    private final net.minecraft.nbt.CompoundTag persistentData = new net.minecraft.nbt.CompoundTag();
    /** Forge's per-entity data that mods keep across saves. */
    public net.minecraft.nbt.CompoundTag getPersistentData() { return persistentData; }

    /**
     * The fall as vanilla's move counts it: the way down in the air, ended by a ladder or by landing.
     * Returns the fall that this landing ends, else 0.
     */
    public float fall(double dy, boolean onGround, boolean climbable) {
        float landed = onGround ? f_19789_ : 0;
        if (onGround || climbable) f_19789_ = 0;
        else if (dy < 0) f_19789_ -= dy;
        return landed;
    }

    /** The host example's tick: motion on a flat floor at y=0. */
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        f_19854_ = x;
        f_19856_ = z;
    }
}
