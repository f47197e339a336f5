// Stand-in for Minecraft's Vec3Argument (not the real class): "x y z" with "~" relative to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    /** vec3 */
    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    /** getVec3 */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).m_6955_(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // A leading "^" fails in this stub with the mixed-coordinates error. Minecraft instead
        // reads "^ ^ ^" as local coordinates along the source's facing.
        double[] x = Coordinates.parseOne(reader, true);
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            double[] y = Coordinates.parseOne(reader, false);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                double[] z = Coordinates.parseOne(reader, true);
                return new Coordinates(new double[]{x[0], y[0], z[0]}, new boolean[]{x[1] > 0, y[1] > 0, z[1] > 0});
            }
        }
        reader.setCursor(start);
        throw reader.error("Incomplete (expected 3 coordinates)");
    }
}
