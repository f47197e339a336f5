// Stand-in for Minecraft's Direction (not the real enum): the horizontal facings.
package net.minecraft.core;

public enum Direction {
    DOWN(-1), UP(-1), NORTH(2), SOUTH(0), WEST(1), EAST(3);

    private final int horizontal;

    Direction(int horizontal) { this.horizontal = horizontal; }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** toYRot: south 0, west 90, north 180, east 270. */
    public float m_122435_() { return (float) ((horizontal & 3) * 90); }
}
