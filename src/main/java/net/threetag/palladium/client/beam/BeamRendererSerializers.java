/*
 * Creates one shared serializer per built-in beam renderer type and, on the client only, registers
 * each under a Palladium id when the beam renderer type event fires; renderers such as
 * FlatTexturedBeamRenderer return these same constants from getSerializer.
 */
package net.threetag.palladium.client.beam;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.event.RegisterBeamRendererTypesEvent;

/**
 * Dist.CLIENT keeps NeoForge from loading this subscriber on a dedicated server, so these client
 * renderer classes are only touched client side.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class BeamRendererSerializers {

    public static final BeamRendererSerializer<?> LASER = new LaserBeamRenderer.Serializer();
    public static final BeamRendererSerializer<?> LIGHTNING = new LightningBeamRenderer.Serializer();
    public static final BeamRendererSerializer<?> TEXTURED = new TexturedBeamRenderer.Serializer();
    public static final BeamRendererSerializer<?> FLAT_TEXTURED = new FlatTexturedBeamRenderer.Serializer();

    @SubscribeEvent
    static void register(RegisterBeamRendererTypesEvent e) {
        e.register(Palladium.id("laser"), LASER);
        e.register(Palladium.id("lightning"), LIGHTNING);
        e.register(Palladium.id("textured"), TEXTURED);
        e.register(Palladium.id("flat_textured"), FLAT_TEXTURED);
    }

}
