// Stand-in for Forge's RenderLivingEvent (not the real class): posted around the rendering of a
// living entity.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    /**
     * Gives a plain LivingEntity, not Forge's T; no renderer, pose stack or light is carried.
     */
    private final LivingEntity entity;
    private final float partialTick;

    protected RenderLivingEvent(LivingEntity entity, float partialTick) {
        this.entity = entity;
        this.partialTick = partialTick;
    }

    public LivingEntity getEntity() { return entity; }
    public float getPartialTick() { return partialTick; }

    @Cancelable
    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Pre(LivingEntity entity, float partialTick) { super(entity, partialTick); }
    }

    public static class Post<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Post(LivingEntity entity, float partialTick) { super(entity, partialTick); }
    }
}
