/*
 * Draws a laser along a line of points as one long box per segment: a core box at the set size,
 * then `bloom` glow boxes around it, each one larger. All boxes turn together about the line by an
 * angle that grows with time. Settings are decoded by a codec whose bloom default is chosen by
 * each caller. colors() works out the colours for an entity once, and renderPolyline then submits
 * every box to the collector with those colours. Each part can pulse its opacity and picks its
 * render type through its blending mode.
 */
package net.threetag.palladium.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.logic.context.DataContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Draws lasers as boxes along lines: a core, and a glow around it in layers that grow outwards.
 */
public class LaserRenderer {

    /**
     * Reads either a list of exactly two floats as width and height, or one float used for both.
     * For example, 0.1 becomes (0.1, 0.1), and [0.1, 0.2, 0.3] fails with "Expected 2 numbers, got
     * 3". Encoding always writes the two-number list form.
     */
    public static final Codec<Vector2f> SIZE_CODEC = Codec.withAlternative(Codec.FLOAT.listOf().comapFlatMap(list -> list.size() == 2 ? DataResult.success(new Vector2f(list.get(0), list.get(1)))
            : DataResult.error(() -> "Expected 2 numbers, got " + list.size()), v -> List.of(v.x, v.y)), Codec.FLOAT, f -> new Vector2f(f, f));
    /**
     * Every part draws with this texture, but all vertices use UV (0, 0), so only that corner of
     * it is sampled.
     */
    private static final Identifier TEXTURE = Palladium.id("textures/entity/laser.png");

    private final LaserPart glow;
    private final LaserPart core;
    /**
     * Count of glow layers. Zero draws only the core, and the glow opacity is also divided by this
     * count.
     */
    private final int bloom;
    /**
     * Core width (x) and height (y) before the scale passed to renderPolyline, in the same units
     * as the points.
     */
    private final Vector2f size;
    /**
     * Starting turn about the line, in degrees.
     */
    private final float rotation;
    /**
     * Degrees added per tick of age, so a negative value turns the other way.
     */
    private final float rotationSpeed;

    public LaserRenderer(LaserPart glow, LaserPart core, int bloom, Vector2f size, float rotation, float rotationSpeed) {
        this.glow = glow;
        this.core = core;
        this.bloom = bloom;
        this.size = size;
        this.rotation = rotation;
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * The bloom default comes from the caller, and negative bloom values fail to decode. A missing
     * size gives 1/16 on both axes, and missing rotation values give 0.
     */
    private static MapCodec<LaserRenderer> mapCodec(int defaultBloom) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                LaserPart.CODEC.fieldOf("glow").forGetter(l -> l.glow),
                LaserPart.CODEC.fieldOf("core").forGetter(l -> l.core),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("bloom", defaultBloom).forGetter(l -> l.bloom),
                SIZE_CODEC.optionalFieldOf("size", new Vector2f(1 / 16F, 1 / 16F)).forGetter(l -> l.size),
                Codec.FLOAT.optionalFieldOf("rotation", 0F).forGetter(l -> l.rotation),
                Codec.FLOAT.optionalFieldOf("rotation_speed", 0F).forGetter(l -> l.rotationSpeed)
        ).apply(instance, LaserRenderer::new));
    }

    /**
     * The same fields as mapCodec, wrapped as a plain codec for use outside a larger map.
     */
    public static Codec<LaserRenderer> codec(int defaultBloom) {
        return mapCodec(defaultBloom).codec();
    }

    /**
     * Documents the same map codec, but the defaults written here repeat those in mapCodec, so a
     * default changed in one place must also be changed in the other.
     */
    public static SettingType documentation(int defaultBloom, HolderLookup.Provider provider) {
        var part = SettingType.simple("Laser Part {color, opacity?, rainbow?, pulse? {amount, speed}, blending? (normal / additive)}");
        return new CodecDocumentationBuilder<>(mapCodec(defaultBloom), provider)
                .add("glow", part, "The glow around the core.")
                .add("core", part, "The inner part of the laser.")
                .addOptional("bloom", Documented.TYPE_NON_NEGATIVE_INT, "Number of glow layers.", defaultBloom)
                .addOptional("size", Documented.TYPE_FLOAT, "Width and height of the core.", 1 / 16F)
                .addOptional("rotation", Documented.TYPE_FLOAT, "Turn of the laser about its line, in degrees.", 0F)
                .addOptional("rotation_speed", Documented.TYPE_FLOAT, "Degrees turned per tick.", 0F)
                .buildObject("Laser");
    }

    /**
     * The colours for an entity; a rainbow part takes its hue from the entity's age.
     */
    public Colors colors(DataContext context) {
        var entity = context.getEntity();
        // The hue goes round once every 100 ticks: tickCount 250 gives 0.5. Without an entity the
        // hue is 0.
        float hue = entity != null ? (entity.tickCount % 100) / 100F : 0F;
        // Both parts use the same hue, but each mixes towards it by its own rainbow amount.
        return new Colors(this.glow.color(hue), this.core.color(hue));
    }

    /**
     * The start of the line up to a fraction of its length.
     */
    public static List<Vec3> partialPoints(List<Vec3> points, float progress) {
        // The total length is the sum of the straight segment lengths.
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
        }
        // Progress is clamped to 0..1 first. For example, points (0,0,0), (2,0,0), (2,2,0) have
        // length 4, and progress 0.75 leaves 3 to walk.
        double left = length * Mth.clamp(progress, 0F, 1F);
        // Keeps the first point, or nothing for an empty list, so zero or one point comes back
        // unchanged.
        List<Vec3> partial = new ArrayList<>(points.subList(0, Math.min(1, points.size())));
        for (int i = 1; i < points.size(); i++) {
            double piece = points.get(i - 1).distanceTo(points.get(i));
            // The remaining length ends inside this segment. In the example, the first piece is 2
            // < 3, so (2,0,0) is added and 1 is left; the second piece is 2 >= 1, so the loop
            // stops here.
            if (piece >= left) {
                // Adds the cut point, (2,1,0) in the example at fraction 0.5. When nothing is
                // left, as for progress 0 or a cut exactly at a point, no extra point is added,
                // which avoids a duplicate.
                if (left > 0) {
                    partial.add(points.get(i - 1).lerp(points.get(i), left / piece));
                }
                break;
            }
            partial.add(points.get(i));
            left -= piece;
        }
        return partial;
    }

    public void renderPolyline(PoseStack poseStack, SubmitNodeCollector collector, Colors colors, List<Vec3> points, int age, float partialTick, float opacity, float scale) {
        // Time in ticks including the fraction of the current tick, so the rotation and pulse move
        // smoothly between ticks.
        float time = age + partialTick;
        // For example, rotation 0 and speed 10 at time 4.5 give 45°, which becomes π/4 radians.
        float angle = (this.rotation + this.rotationSpeed * time) * Mth.DEG_TO_RAD;
        // The core is drawn first, at the base size.
        this.submitBoxes(poseStack, collector, this.core, colors.core(), points, this.size.x * scale, this.size.y * scale, angle, opacity * this.core.opacity(time));
        for (int i = 1; i <= this.bloom; i++) {
            // each glow layer is half a core wider than the one inside it
            float grow = 1F + i * 0.5F;
            // The glow opacity is shared out among the layers. With bloom 4 and full opacity, each
            // layer gets 0.25, at 1.5, 2, 2.5 and 3 times the core size.
            this.submitBoxes(poseStack, collector, this.glow, colors.glow(), points, this.size.x * scale * grow, this.size.y * scale * grow, angle, opacity * this.glow.opacity(time) / this.bloom);
        }
    }

    private void submitBoxes(PoseStack poseStack, SubmitNodeCollector collector, LaserPart part, int rgb, List<Vec3> points, float width, float height, float angle, float opacity) {
        // Packs the colour as ARGB, with the clamped opacity as alpha and the alpha bits of rgb
        // dropped. Opacity 0.5 gives alpha 128, so the result is 0x80RRGGBB.
        int color = Math.round(Mth.clamp(opacity, 0F, 1F) * 255F) << 24 | (rgb & 0xFFFFFF);
        // The lambda writes the vertices when the collector calls it with the pose and vertex
        // consumer, and the blending mode picks the render type.
        collector.submitCustomGeometry(poseStack, part.blendingMode().renderType(), (pose, vc) -> {
            for (int i = 1; i < points.size(); i++) {
                Vec3 a = points.get(i - 1), b = points.get(i);
                Vector3f dir = new Vector3f((float) (b.x - a.x), (float) (b.y - a.y), (float) (b.z - a.z));
                // Skips segments of almost zero length, whose direction cannot be normalised, so
                // repeated points leave gaps instead of bad geometry.
                if (dir.lengthSquared() < 1.0E-8F) {
                    continue;
                }
                dir.normalize();
                // Builds a side axis at right angles to the line by crossing a reference axis with
                // it. X is used when the line is near vertical, because Y would give an almost
                // zero cross product. The axis is then turned about the line by the angle.
                Vector3f u = (Math.abs(dir.y) > 0.9F ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0)).cross(dir).normalize().rotateAxis(angle, dir.x, dir.y, dir.z);
                // dir and u are unit length and at right angles, so v is also unit length, and u
                // and v span the box's cross-section.
                Vector3f v = new Vector3f(dir).cross(u);
                // Scales the two axes to half extents, so the box is width wide along u and height
                // tall along v.
                u.mul(width / 2F);
                v.mul(height / 2F);
                // The corners go round the rectangle in order: u+v, u−v, −u−v, −u+v.
                Vector3f[] corners = {new Vector3f(u).add(v), new Vector3f(u).sub(v), new Vector3f(u).negate().sub(v), new Vector3f(v).sub(u)};
                for (int c = 0; c < 16; c++) {
                    // four sides, each from a to b
                    Vector3f corner = corners[(c / 4 + (c % 4 == 1 || c % 4 == 2 ? 1 : 0)) % 4];
                    Vec3 p = c % 4 < 2 ? a : b;
                    // Only the position changes from vertex to vertex; colour, overlay, light and
                    // normal are the same for the whole box.
                    vc.addVertex(pose, (float) p.x + corner.x, (float) p.y + corner.y, (float) p.z + corner.z).setUv(0, 0).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 1, 0);
                }
            }
        });
    }

    /**
     * RGB of the glow and of the core.
     */
    public record Colors(int glow, int core) {
    }

    /**
     * @param rainbow how far the colour is mixed towards a rainbow hue
     */
    public record LaserPart(Color color, float opacity, float rainbow, @Nullable Pulse pulse, BlendingMode blendingMode) {

        /**
         * The colour is read as an RGB string into an AWT Color. Opacity and rainbow must lie in
         * 0..1 and default to 1 and 0. A missing pulse is kept as null, and blending defaults to
         * additive.
         */
        public static final Codec<LaserPart> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.STRING_RGB_COLOR.xmap(Color::new, Color::getRGB).fieldOf("color").forGetter(LaserPart::color),
                ExtraCodecs.floatRange(0F, 1F).optionalFieldOf("opacity", 1F).forGetter(LaserPart::opacity),
                ExtraCodecs.floatRange(0F, 1F).optionalFieldOf("rainbow", 0F).forGetter(LaserPart::rainbow),
                Pulse.CODEC.optionalFieldOf("pulse").forGetter(p -> Optional.ofNullable(p.pulse)),
                BlendingMode.CODEC.optionalFieldOf("blending", BlendingMode.ADDITIVE).forGetter(LaserPart::blendingMode)
        ).apply(instance, (color, opacity, rainbow, pulse, blending) -> new LaserPart(color, opacity, rainbow, pulse.orElse(null), blending)));

        /**
         * Mixes the part's own colour towards a fully saturated, full-brightness hue. Rainbow 0
         * keeps the colour, and 1 gives the pure hue.
         */
        int color(float hue) {
            Color rainbow = Color.getHSBColor(hue, 1F, 1F);
            return ARGB.lerp(this.rainbow, this.color.getRGB(), rainbow.getRGB());
        }

        float opacity(float time) {
            // A pulse multiplies the opacity by a factor between 1 − amount and 1. With amount
            // 0.4, the factor is 0.6 when the sine is 1 and 1.0 when it is −1. Speed 0 holds it at
            // 1 − amount/2.
            return this.pulse == null ? this.opacity : this.opacity * (1F - this.pulse.amount() * (0.5F + 0.5F * Mth.sin(time * this.pulse.speed())));
        }
    }

    /**
     * The opacity swings down by up to {@code amount}, {@code speed} radians per tick.
     */
    public record Pulse(float amount, float speed) {

        /**
         * Amount must be in 0..1, which keeps the pulse factor from going negative. Speed is not
         * limited.
         */
        public static final Codec<Pulse> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.floatRange(0F, 1F).fieldOf("amount").forGetter(Pulse::amount),
                Codec.FLOAT.fieldOf("speed").forGetter(Pulse::speed)
        ).apply(instance, Pulse::new));
    }

    /**
     * The lower-case names are the values written in the "blending" field.
     */
    public enum BlendingMode implements StringRepresentable {
        NORMAL("normal"), ADDITIVE("additive");

        public static final Codec<BlendingMode> CODEC = StringRepresentable.fromEnum(BlendingMode::values);
        private final String name;

        BlendingMode(String name) {
            this.name = name;
        }

        RenderType renderType() {
            // Additive uses the mod's own additive type, and normal uses the vanilla translucent
            // entity type. Both use the laser texture.
            return this == ADDITIVE ? PalladiumRenderTypes.entityAdditive(TEXTURE) : RenderTypes.entityTranslucent(TEXTURE);
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }
}
