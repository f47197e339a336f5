// Stand-in for Minecraft's Level (not the real class): a flat floor at y=0, and the blocks placed on it.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(null, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    protected final RandomSource random = RandomSource.m_216327_();
    protected long gameTime;
    /** The blocks placed beside the floor: one world, so the server's block updates reach the client at once. */
    private static final Map<BlockPos, BlockState> PLACED = new ConcurrentHashMap<>();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public abstract MinecraftServer m_7654_();

    /** dimension */
    public ResourceKey<Level> m_46472_() { return f_46428_; }

    public RandomSource m_213780_() { return random; }

    public void advanceTime() { gameTime++; }

    /** getBlockState: a placed block, else the floor below y=0 and air above. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = PLACED.get(pos);
        return s != null ? s : pos.m_123342_() < 0 ? BlockState.FLOOR : BlockState.AIR;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        PLACED.put(pos, state);
        return true;
    }

    /** getBrightness: open sky above the floor, no block light. */
    public int m_45517_(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY && pos.m_123342_() >= 0 ? 15 : 0; }
}
