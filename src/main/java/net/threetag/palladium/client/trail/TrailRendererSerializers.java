/*
 * Registers the lightning aura trail type. register must run before trail files are decoded, so
 * that their "type" resolves.
 */
package net.threetag.palladium.client.trail;

import net.threetag.palladium.Palladium;

public class TrailRendererSerializers {

    public static final TrailRendererSerializer<?> LIGHTNING_AURA = new LightningAuraTrailRenderer.Serializer();

    public static void register() {
        TrailRendererSerializer.REGISTRY.register(Palladium.id("lightning_aura"), LIGHTNING_AURA);
    }
}
