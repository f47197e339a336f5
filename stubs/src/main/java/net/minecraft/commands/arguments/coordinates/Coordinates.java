// Stand-in for Minecraft's Coordinates (not the real class): typed x y z, each absolute or relative ("~") to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public final class Coordinates {
    private final double[] value;
    private final boolean[] relative;

    Coordinates(double[] value, boolean[] relative) {
        this.value = value;
        this.relative = relative;
    }

    /** getPosition: the relative parts are added to the source's position. */
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        return new Vec3(relative[0] ? at.f_82479_ + value[0] : value[0],
                relative[1] ? at.f_82480_ + value[1] : value[1],
                relative[2] ? at.f_82481_ + value[2] : value[2]);
    }

    /**
     * One coordinate: "~", "~1.5" or "12". With centerCorrect, a whole absolute number is the
     * centre of its block ("12" reads 12.5), as vanilla does for x and z.
     */
    static double[] parseOne(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') {
            throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)");
        }
        if (!reader.canRead()) throw reader.error("Expected a coordinate");
        boolean rel = reader.peek() == '~';
        if (rel) reader.skip();
        int start = reader.getCursor();
        double d = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
        String typed = reader.getString().substring(start, reader.getCursor());
        if (!rel && centerCorrect && !typed.contains(".")) d += 0.5;
        return new double[]{d, rel ? 1 : 0};
    }
}
