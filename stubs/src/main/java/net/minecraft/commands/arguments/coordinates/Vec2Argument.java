// Stand-in for Minecraft's Vec2Argument (not the real class): "x z" with "~" relative to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class Vec2Argument implements ArgumentType<Coordinates> {
    /** vec2 */
    public static Vec2Argument m_120822_() {
        return new Vec2Argument();
    }

    /** getVec2: x and z of the position. */
    public static Vec2 m_120825_(CommandContext<CommandSourceStack> context, String name) {
        Vec3 v = context.getArgument(name, Coordinates.class).m_6955_(context.getSource());
        return new Vec2((float) v.f_82479_, (float) v.f_82481_);
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead()) {
            double[] x = Coordinates.parseOne(reader, true);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                double[] z = Coordinates.parseOne(reader, true);
                return new Coordinates(new double[]{x[0], 0, z[0]}, new boolean[]{x[1] > 0, true, z[1] > 0});
            }
        }
        reader.setCursor(start);
        throw reader.error("Incomplete (expected 2 coordinates)");
    }
}
