/*
 * Server-side handlers for player logout and damage. Logout drops the player's entry from
 * MotionRegistry. Damage that survives all reductions is turned by classify into a stun type, and
 * an S2CStun packet carrying that type goes to the damaged player alone. classify tests its rules
 * in a fixed order and the first match wins, so moving a rule changes which sources stun.
 */
package com.dorritor;

import com.dorritor.net.Net;
import com.dorritor.net.S2CStun;
import com.dorritor.sync.MotionRegistry;
import com.dorritor.sync.PendingStun;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * 服务端生命周期 + 受伤眩晕。
 */
@Mod.EventBusSubscriber(modid = "dorritor")
public final class ServerEvents {
    private ServerEvents() {}

    // 只移除，不主动创建 MotionData。
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Removal only happens on the server-side level; the client clears its own table
        // separately on disconnect.
        if (!e.getEntity().m_9236_().f_46443_) MotionRegistry.remove(e.getEntity().m_20148_());
    }

    /**
     * LOWEST priority runs after other handlers, so the amount checked below already includes
     * their changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (e.getAmount() <= 0f) return;            // 最终值含护甲等减免，0 = 被无效化
        int type = classify(sp, e.getSource());
        // Only the damaged player receives the packet; the type value is one of the PendingStun
        // ids returned by classify.
        if (type >= 0) Net.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CStun(type));
    }

    /** 返回眩晕类型 id，-1 = 不眩晕。 */
    static int classify(ServerPlayer victim, DamageSource src) {
        // id stays null when the damage type has no registry key; ns and path then become empty,
        // so no namespace or path rule can match and only the tag and attacker rules decide.
        ResourceLocation id = src.m_269150_().m_203543_().map(ResourceKey::m_135782_).orElse(null);
        String ns = id == null ? "" : id.m_135827_();
        String path = id == null ? "" : id.m_135815_();
        // ① CS 手雷（csgrenades 的 hegrenade_explosion）
        if (ns.equals("csgrenades") && path.startsWith("hegrenade_explosion")) return PendingStun.BLAST;
        // ② 这三类伤害类型标签 → 不眩晕
        if (src.m_269533_(DamageTypeTags.f_268549_) || src.m_269533_(DamageTypeTags.f_268745_)
                || src.m_269533_(DamageTypeTags.f_268581_)) return -1;
        // ③ 该伤害类型标签 → 不眩晕
        if (src.m_269533_(DamageTypeTags.f_268415_)) return -1;
        // ④ TACZ 或名称含 bullet 的伤害：每次命中都眩晕
        if (ns.equals("tacz") || path.contains("bullet")) return PendingStun.HIT;
        // ⑤ 投射物
        if (src.m_269533_(DamageTypeTags.f_268524_)) return PendingStun.HIT;
        Entity attacker = src.m_7639_();
        // The le != victim check keeps self-inflicted damage from stunning, and non-living sources
        // such as blocks fall through to -1.
        if (attacker instanceof LivingEntity le && le != victim) return PendingStun.HIT;   // 其它活体攻击者
        return -1;                                  // 无攻击者或自伤
    }
}
