/*
 * Connects the mod to the client on two buses. On the mod bus it registers the crouch key mapping
 * and, once setup runs, enqueues registration of the locomotion layer factory under its id. On the
 * game bus it overwrites each movement input from that key and looks the layer up for each player
 * so that every player render is wrapped by applyFacing and restoreFacing. At the start of each
 * client tick it also releases a vanilla key while the crouch key is held.
 */
package com.obtaren.client;

import com.obtaren.ObtaRenMod;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Клиентская проводка мода. */
public final class ClientModEvents {

    private ClientModEvents() {
    }

    /** Шина мода: регистрация клавиши присяда и фабрики слоя локомоции. */
    @Mod.EventBusSubscriber(modid = ObtaRenMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBusEvents {

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(Cs2Keys.CROUCH);
        }

        /**
         * enqueueWork defers the factory registration to the main thread instead of running it on
         * the setup event's thread.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Слой локомоции регистрируется с приоритетом 1000.
            event.enqueueWork(() -> PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                    LocomotionLayer.ID, 1000, LocomotionLayer::new));
        }
    }

    @Mod.EventBusSubscriber(modid = ObtaRenMod.MODID, value = Dist.CLIENT)
    public static final class Game {

        /** Подменяет ванильное состояние шифта состоянием клавиши {@link Cs2Keys#CROUCH}. */
        @SubscribeEvent
        public static void onMovementInput(MovementInputUpdateEvent event) {
            // Runs on every movement input update, so the value set here replaces whatever the
            // vanilla input wrote for that update and takes the crouch key's state instead.
            event.getInput().f_108573_ = Cs2Keys.CROUCH.m_90857_();
        }

        /** Слой локомоции игрока или null. */
        private static LocomotionLayer layerOf(AbstractClientPlayer player) {
            IAnimation a = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LocomotionLayer.ID);
            // Returns null both when nothing is stored under the id and when the stored animation
            // is of another type.
            return a instanceof LocomotionLayer l ? l : null;
        }

        @SubscribeEvent
        public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
            if (event.getEntity() instanceof AbstractClientPlayer p) {
                LocomotionLayer l = layerOf(p);
                // Skipped when the layer is absent; the Post handler makes the matching
                // restoreFacing call for the same player after rendering.
                if (l != null) l.applyFacing(p, event.getPartialTick());
            }
        }

        @SubscribeEvent
        public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
            if (event.getEntity() instanceof AbstractClientPlayer p) {
                LocomotionLayer l = layerOf(p);
                if (l != null) l.restoreFacing(p);
            }
        }

        /** Пока зажата клавиша присяда, ванильная клавиша приседа отпускается. */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the START phase passes, so this runs once per tick instead of twice.
            if (event.phase != TickEvent.Phase.START) return;
            if (Cs2Keys.CROUCH.m_90857_()) {
                Minecraft.m_91087_().f_91066_.f_92091_.m_7249_(false);
            }
        }

    }
}
