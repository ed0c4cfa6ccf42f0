/*
 * Returns the entity's power handler from its Palladium entity data, or null when the entity has
 * none.
 */
package net.threetag.palladium.power;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;

import org.jetbrains.annotations.Nullable;

public class PowerUtil {

    @Nullable
    public static EntityPowerHandler getPowerHandler(LivingEntity entity) {
        return PalladiumEntityData.get(entity, PalladiumEntityDataTypes.POWERS.get());
    }
}
