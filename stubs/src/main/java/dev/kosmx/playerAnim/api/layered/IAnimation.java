// Stand-in for PlayerAnimator's IAnimation (not the real class): only the members the mods call.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    /** Called once per client tick while the layer is active. */
    default void tick() {
    }

    boolean isActive();

    /** Called once per render before the parts are asked. */
    void setupAnim(float tickDelta);

    /** Gets the transform of one part: value0 is what the lower layers gave. */
    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0);
}
