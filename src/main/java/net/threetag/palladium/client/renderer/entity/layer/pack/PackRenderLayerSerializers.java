/*
 * Holds one serializer instance for each built-in layer type and registers both under the mod's
 * ids "default" and "thrusters". The instances exist as soon as the class loads, but they only go
 * into the registry when register runs.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import net.threetag.palladium.Palladium;

public class PackRenderLayerSerializers {

    public static final PackRenderLayerSerializer<?> DEFAULT = new DefaultPackRenderLayer.Serializer();
    public static final PackRenderLayerSerializer<?> THRUSTERS = new ThrusterPackRenderLayer.Serializer();

    public static void register() {
        // DEFAULT is also what the default layer returns from getSerializer.
        PackRenderLayerSerializer.REGISTRY.register(Palladium.id("default"), DEFAULT);
        PackRenderLayerSerializer.REGISTRY.register(Palladium.id("thrusters"), THRUSTERS);
    }
}
