// Stand-in for PlayerAnimator's SpeedModifier (not the real class): only the members the mods call.
package dev.kosmx.playerAnim.api.layered.modifier;

public class SpeedModifier {
    /** Playback speed of the wrapped animation: 1 is normal. */
    public float speed;

    public SpeedModifier(float speed) {
        this.speed = speed;
    }
}
