/*
 * Shapes the laser into a zigzag by overriding points. The line from origin to end is split into
 * equal segments, and each inner joint is pushed randomly by up to spread on each axis. The random
 * source is seeded with the age in ticks, so every frame within a tick draws the same bolt and the
 * shape changes only when the tick does. Drawing itself stays with the laser superclass.
 */
package net.threetag.palladium.client.beam;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;

/**
 * A laser that zigzags from origin to target, its bends moving every tick.
 */
public class LightningBeamRenderer extends LaserBeamRenderer {

    /**
     * segments must be positive, so the division in points never divides by zero. A spread of 0
     * gives a straight line.
     */
    public static final MapCodec<LightningBeamRenderer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LaserRenderer.codec(2).fieldOf("render_settings").forGetter(r -> r.laser),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("segments", 8).forGetter(r -> r.segments),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("spread", 0.2F).forGetter(r -> r.spread)
    ).apply(instance, LightningBeamRenderer::new));

    private final int segments;
    private final float spread;

    public LightningBeamRenderer(LaserRenderer laser, int segments, float spread) {
        super(laser);
        this.segments = segments;
        this.spread = spread;
    }

    @Override
    protected List<Vec3> points(Vec3 origin, Vec3 end, int ageInTicks) {
        // The bends stay put for a tick; both ends stay in place
        RandomSource random = RandomSource.create(ageInTicks);
        List<Vec3> points = new ArrayList<>();
        // The inclusive bound yields segments + 1 points, which is segments straight pieces.
        for (int i = 0; i <= this.segments; i++) {
            // The first and last points get zero spread, so the bolt stays attached to origin and
            // end. Their three random draws still happen.
            double d = i > 0 && i < this.segments ? this.spread : 0;
            // Each axis offset is (nextDouble - 0.5) * 2 * d, which lies in [-d, d). For example,
            // with 4 segments and spread 0.2, point 1 sits a quarter of the way along, moved by up
            // to 0.2 on x, y and z.
            points.add(origin.lerp(end, i / (double) this.segments).add((random.nextDouble() - 0.5) * 2 * d, (random.nextDouble() - 0.5) * 2 * d, (random.nextDouble() - 0.5) * 2 * d));
        }
        return points;
    }

    @Override
    public BeamRendererSerializer<?> getSerializer() {
        return BeamRendererSerializers.LIGHTNING;
    }

    public static class Serializer extends BeamRendererSerializer<LightningBeamRenderer> {

        @Override
        public MapCodec<LightningBeamRenderer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<BeamRenderer, LightningBeamRenderer> builder, HolderLookup.Provider provider) {
            builder.setName("Lightning")
                    .setDescription("Renders a laser that zigzags between two points.")
                    .add("render_settings", LaserRenderer.documentation(2, provider), "The look of the laser.")
                    .addOptional("segments", TYPE_INT, "Number of straight pieces of the bolt.", 8)
                    .addOptional("spread", TYPE_NON_NEGATIVE_FLOAT, "How far the bends move away from the straight line.", 0.2F)
                    .addExampleObject(new LightningBeamRenderer(LaserBeamRenderer.example(), 8, 0.2F));
        }
    }
}
