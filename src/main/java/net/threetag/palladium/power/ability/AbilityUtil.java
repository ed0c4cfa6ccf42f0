/*
 * Looks up enabled abilities of one type across all of an entity's powers.
 */
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerUtil;

import java.util.ArrayList;
import java.util.List;

public class AbilityUtil {

    /**
     * The enabled abilities of the given type of all the entity's powers.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Ability> List<AbilityInstance<T>> getEnabledInstances(LivingEntity entity, AbilitySerializer<T> serializer) {
        // An entity without a power handler gives an empty list, never null.
        var handler = PowerUtil.getPowerHandler(entity);
        List<AbilityInstance<T>> instances = new ArrayList<>();
        if (handler != null) {
            for (var power : handler.getPowers()) {
                for (var instance : power.getAbilities().values()) {
                    // Matching by serializer identity lets the cast to AbilityInstance<T> stand.
                    // isEnabled is the flag synced last, so the client gets the same answer.
                    if (instance.isEnabled() && instance.getAbility().getSerializer() == serializer) {
                        instances.add((AbilityInstance<T>) instance);
                    }
                }
            }
        }
        return instances;
    }
}
