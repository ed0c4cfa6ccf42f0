/*
 * Registers the two built-in controller types under the mod's "default" and "triggered" ids. This
 * happens when the client-side RegisterAnimationControllerTypesEvent fires.
 */
package net.threetag.palladium.client.animation;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.event.RegisterAnimationControllerTypesEvent;

@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class PackAnimationControllerSerializers {

    public static final PackAnimationControllerSerializer<?> DEFAULT = new DefaultPackAnimationController.Serializer();
    public static final PackAnimationControllerSerializer<?> TRIGGERED = new TriggeredPackAnimationController.Serializer();

    /**
     * The class-level EventBusSubscriber annotation finds this static handler, and only on the
     * client dist.
     */
    @SubscribeEvent
    static void register(RegisterAnimationControllerTypesEvent e) {
       e.register(Palladium.id("default"), DEFAULT);
       e.register(Palladium.id("triggered"), TRIGGERED);
    }

}
