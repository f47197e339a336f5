// Stand-in for PlayerAnimator's ModifierLayer (not the real class): only the members the mods call.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.ArrayList;
import java.util.List;

/** Wraps one animation; its speed modifiers scale how many ticks it plays per client tick. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private final List<SpeedModifier> modifiers = new ArrayList<>();
    private float pending;

    public void addModifierLast(SpeedModifier modifier) {
        modifiers.add(modifier);
    }

    @Override
    public void tick() {
        float speed = 1.0f;
        for (SpeedModifier m : modifiers) speed *= m.speed;
        pending += speed;
        while (pending >= 1.0f) {
            pending -= 1.0f;
            animation.tick();
        }
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void setupAnim(float tickDelta) {
        animation.setupAnim(tickDelta);
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        return animation.get3DTransform(modelName, type, tickDelta, value0);
    }
}
