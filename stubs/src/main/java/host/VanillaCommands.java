// Stand-in for the vanilla server commands the mods' jobs use (not the real ones): /damage, /give, /publish,
// /setblock (ladders) and /tp.
package host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class VanillaCommands {
    private static final ResourceKey<?> DAMAGE_TYPE = ResourceKey.m_135785_(null, new ResourceLocation("damage_type"));

    private VanillaCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // /give reads a bare item id with no data, where vanilla takes an item argument that can
        // carry NBT.
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                                .executes(c -> give(c, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // /damage here needs a player as target, requires the damage type, and offers only the `by
        // <entity>` form, while vanilla accepts any entity, makes the type optional and also has
        // `at` and `from`.
        d.register(Commands.m_82127_("damage").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0, Float.MAX_VALUE))
                                .then(Commands.m_82129_("damageType", ResourceLocationArgument.m_106984_())
                                        .executes(c -> damage(c, null))
                                        .then(Commands.m_82127_("by")
                                                .then(Commands.m_82129_("entity", EntityArgument.m_91466_())
                                                        .executes(c -> damage(c, EntityArgument.m_91474_(c, "entity")))))))));
        // /publish takes no arguments here, unlike vanilla's optional allowCommands, gamemode and
        // port.
        d.register(Commands.m_82127_("publish").requires(s -> s.m_6761_(4)).executes(VanillaCommands::publish));
        // The coordinates are plain integers, so the ~ and ^ forms vanilla accepts do not parse.
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", IntegerArgumentType.integer(-30000000, 30000000))
                        .then(Commands.m_82129_("y", IntegerArgumentType.integer(-64, 319))
                                .then(Commands.m_82129_("z", IntegerArgumentType.integer(-30000000, 30000000))
                                        .then(Commands.m_82129_("block", StringArgumentType.greedyString())
                                                .executes(VanillaCommands::setblock))))));
        // /tp has only the absolute x y z form for the sender; vanilla also moves named targets
        // and takes relative coordinates.
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg(-30000000, 30000000))
                        .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg(-64, 319))
                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg(-30000000, 30000000))
                                        .executes(VanillaCommands::tp)))));
    }

    /** /setblock: the one block kind beside the floor, minecraft:ladder[facing=north|south|east|west]. */
    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String block = StringArgumentType.getString(c, "block");
        Matcher m = Pattern.compile("(minecraft:)?ladder\\[facing=(north|south|east|west)]").matcher(block);
        if (!m.matches()) throw new CommandSyntaxException("Unknown block type '" + block + "'");
        int x = IntegerArgumentType.getInteger(c, "x"), y = IntegerArgumentType.getInteger(c, "y"), z = IntegerArgumentType.getInteger(c, "z");
        c.getSource().m_81377_().m_129783_().m_46597_(new BlockPos(x, y, z), BlockState.ladder(Direction.valueOf(m.group(2).toUpperCase())));
        c.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + x + ", " + y + ", " + z), true);
        return 1;
    }

    /** /tp x y z: the player who types it; the position reaches his client, which stops his motion. */
    private static int tp(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"), z = DoubleArgumentType.getDouble(c, "z");
        p.m_6021_(x, y, z);
        Host h = Host.get();
        if (p == h.serverPlayer) {
            h.player.m_6034_(x, y, z);
            h.player.m_20334_(0, 0, 0);
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Teleported " + p.m_7755_().getString() + " to " + x + ", " + y + ", " + z), true);
        return 1;
    }

    /** /publish: opens the integrated server to the network (joined players come with `join`). */
    private static int publish(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        if (!(c.getSource().m_81377_() instanceof net.minecraft.client.server.IntegratedServer srv)) return 0;
        if (srv.m_6992_()) throw new CommandSyntaxException("Multiplayer game is already hosted on port 25565");
        srv.publish();
        c.getSource().m_288197_(() -> Component.m_237113_("Local game hosted on port 25565"), true);
        return 1;
    }

    /** /give: the stack goes into the main inventory; what does not fit is lost (vanilla drops it). */
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "item");
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + id + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        int n = 0;
        for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) {
            p.m_150109_().m_36054_(new ItemStack(item, count));
            n++;
        }
        String text = "Gave " + count + " [" + id + "] to " + n + " players";
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return n;
    }

    private static int damage(CommandContext<CommandSourceStack> c, Entity by) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "target");
        float amount = FloatArgumentType.getFloat(c, "amount");
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "damageType");
        if (!target.m_6469_(source(id, by), amount)) throw new CommandSyntaxException("Target either cannot take damage or the damage was too low");
        c.getSource().m_288197_(() -> Component.m_237113_("Applied " + amount + " damage to " + target.m_7755_().getString()), true);
        return 1;
    }

    /** A damage source of a damage type id, with vanilla's tags for it. */
    static DamageSource source(ResourceLocation id, Entity by) {
        return new DamageSource(Holder.of(ResourceKey.m_135785_(DAMAGE_TYPE, id), new DamageType(id.m_135815_(), DamageTypeTags.of(id))), by);
    }
}
