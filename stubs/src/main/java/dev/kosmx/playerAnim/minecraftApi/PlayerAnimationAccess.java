// Stand-in for PlayerAnimator's PlayerAnimationAccess (not the real class): only the members the mods call,
// plus tick and pose, which the host calls in place of PlayerAnimator's own hooks.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    /** The six model parts and their rest pivots (vanilla player model units). */
    public static final String[] PARTS = {"head", "torso", "rightArm", "leftArm", "rightLeg", "leftLeg"};
    private static final float[][] REST = {{0, 0, 0}, {0, 0, 0}, {-5, 2, 0}, {5, 2, 0}, {-1.9f, 12, 0}, {1.9f, 12, 0}};

    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    /** The player's layers: made on first use, one from each registered factory. */
    public static synchronized PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    /** Host: one client tick, ticking the player's active layers. */
    public static void tick(AbstractClientPlayer player) {
        for (IAnimation layer : getPlayerAssociatedData(player).layers.values()) {
            if (layer.isActive()) layer.tick();
        }
    }

    /**
     * Host: the pose before the player is rendered. Each active layer, lowest priority first, is
     * set up and asked for each part's position, rotation and bend, starting from the rest pose.
     */
    public static Map<String, Map<TransformType, Vec3f>> pose(AbstractClientPlayer player, float tickDelta) {
        Map<String, Map<TransformType, Vec3f>> pose = new LinkedHashMap<>();
        for (int i = 0; i < PARTS.length; i++) {
            Map<TransformType, Vec3f> part = new EnumMap<>(TransformType.class);
            part.put(TransformType.POSITION, new Vec3f(REST[i][0], REST[i][1], REST[i][2]));
            part.put(TransformType.ROTATION, new Vec3f(0, 0, 0));
            part.put(TransformType.BEND, new Vec3f(0, 0, 0));
            pose.put(PARTS[i], part);
        }
        for (IAnimation layer : getPlayerAssociatedData(player).layers.values()) {
            if (!layer.isActive()) continue;
            layer.setupAnim(tickDelta);
            for (Map.Entry<String, Map<TransformType, Vec3f>> part : pose.entrySet()) {
                part.getValue().replaceAll((type, v) -> layer.get3DTransform(part.getKey(), type, tickDelta, v));
            }
        }
        return pose;
    }

    /** One player's layers by id. */
    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();

        private PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            List<PlayerAnimationFactory.FactoryHolder.Entry> entries =
                    new ArrayList<>(PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries);
            entries.sort(Comparator.comparingInt(PlayerAnimationFactory.FactoryHolder.Entry::priority));
            for (PlayerAnimationFactory.FactoryHolder.Entry e : entries) {
                IAnimation layer = e.factory().invoke(player);
                if (layer != null) layers.put(e.id(), layer);
            }
        }

        public IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }
    }
}
