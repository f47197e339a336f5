// Stand-in for Forge's EntityEvent (not the real class).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    /** Posted when an entity's dimensions are refreshed (a pose change). */
    public static class Size extends EntityEvent {
        private final Pose pose;
        private EntityDimensions newSize;
        private float newEyeHeight;

        /**
         * The oldSize argument is ignored and no getOldSize is offered, unlike Forge, whose event
         * keeps the old size and returns it.
         */
        public Size(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize, float newEyeHeight) {
            super(entity);
            this.pose = pose;
            this.newSize = newSize;
            this.newEyeHeight = newEyeHeight;
        }

        public Pose getPose() { return pose; }
        public EntityDimensions getNewSize() { return newSize; }
        public void setNewSize(EntityDimensions size) { newSize = size; }
        public float getNewEyeHeight() { return newEyeHeight; }
        public void setNewEyeHeight(float eye) { newEyeHeight = eye; }
    }
}
