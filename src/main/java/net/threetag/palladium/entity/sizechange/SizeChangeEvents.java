/*
 * Listens on the event bus for entity size recalculation and rescales the computed dimensions of
 * living entities by the current size from their size change handler. Entities that are not
 * living, that have no handler, or that are at size 1 keep the computed size; a size of 2, for
 * example, doubles the box.
 */
package net.threetag.palladium.entity.sizechange;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Scales an entity's dimensions by its size.
 */
@EventBusSubscriber(modid = "palladium")
public class SizeChangeEvents {

    @SubscribeEvent
    static void onSize(EntityEvent.Size e) {
        if (e.getEntity() instanceof LivingEntity entity) {
            var handler = EntitySizeChangeHandler.get(entity);
            if (handler != null && handler.getCurrentSize() != 1F) {
                e.setNewSize(e.getNewSize().scale(handler.getCurrentSize()));
            }
        }
    }
}
