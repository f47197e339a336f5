// Stand-in for the vanilla server commands the mods' jobs use (not the real ones): /damage, /give, /publish.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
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
import net.minecraftforge.registries.ForgeRegistries;

public final class VanillaCommands {
    private static final ResourceKey<?> DAMAGE_TYPE = ResourceKey.m_135785_(null, new ResourceLocation("damage_type"));

    private VanillaCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                                .executes(c -> give(c, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.m_82127_("damage").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0, Float.MAX_VALUE))
                                .then(Commands.m_82129_("damageType", ResourceLocationArgument.m_106984_())
                                        .executes(c -> damage(c, null))
                                        .then(Commands.m_82127_("by")
                                                .then(Commands.m_82129_("entity", EntityArgument.m_91466_())
                                                        .executes(c -> damage(c, EntityArgument.m_91474_(c, "entity")))))))));
        d.register(Commands.m_82127_("publish").requires(s -> s.m_6761_(4)).executes(VanillaCommands::publish));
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
        DamageType type = new DamageType(id.m_135815_(), DamageTypeTags.of(id));
        DamageSource src = new DamageSource(Holder.of(ResourceKey.m_135785_(DAMAGE_TYPE, id), type), by);
        if (!target.m_6469_(src, amount)) throw new CommandSyntaxException("Target either cannot take damage or the damage was too low");
        c.getSource().m_288197_(() -> Component.m_237113_("Applied " + amount + " damage to " + target.m_7755_().getString()), true);
        return 1;
    }
}
