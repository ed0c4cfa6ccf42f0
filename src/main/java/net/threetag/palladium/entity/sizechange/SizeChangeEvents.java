package net.threetag.palladium.entity.sizechange;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;

/**
 * Scales an entity's dimensions by its size.
 */
@EventBusSubscriber(modid = "palladium")
public class SizeChangeEvents {

    @SubscribeEvent
    static void onSize(EntityEvent.Size e) {
        if (e.getEntity() instanceof LivingEntity entity) {
            var handler = PalladiumEntityData.get(entity, PalladiumEntityDataTypes.SIZE_CHANGE.get());
            if (handler != null && handler.getCurrentSize() != 1F) {
                e.setNewSize(e.getNewSize().scale(handler.getCurrentSize()));
            }
        }
    }
}
