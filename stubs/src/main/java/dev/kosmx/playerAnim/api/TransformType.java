// Stand-in for PlayerAnimator's TransformType (not the real class): only the members the mods call.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION,
    ROTATION,
    BEND
}
