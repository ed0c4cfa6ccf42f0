/*
 * Draws short-lived lightning arcs around an entity as a trail effect. When a trail segment is
 * created, createData casts rays from points on the body to find nearby solid blocks, and stores
 * one Arc per found target, each with Branch targets found from points along that arc. Each frame,
 * submit rebuilds every arc as a jittered cubic Bézier polyline from the entity's current body
 * point to its fixed target, grows it over the growth ticks, and passes the visible part to the
 * LaserRenderer. Seeds stored per arc and branch keep body points, curve shape and static noise
 * the same across frames, so only the timed wobble moves.
 */
package net.threetag.palladium.client.trail;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.HolderLookup;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.logic.context.DataContext;

import org.joml.Vector2f;

/**
 * Trail renderer whose per-segment Data holds the arcs picked once at segment creation; rendering
 * reads that Data without further raycasts.
 */
public class LightningAuraTrailRenderer extends TrailRenderer<LightningAuraTrailRenderer.Data> {

    /**
     * amount, branches and growth may be zero, segments must be at least 1; render_settings is
     * required, while a missing arc_settings falls back to ArcSettings.DEFAULT.
     */
    public static final MapCodec<LightningAuraTrailRenderer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("amount", 1).forGetter(r -> r.amount),
        ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("branches", 2).forGetter(r -> r.branches),
        ExtraCodecs.POSITIVE_INT.optionalFieldOf("segments", 5).forGetter(r -> r.segments),
        ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("growth", 3).forGetter(r -> r.growth),
        LaserRenderer.codec(2).fieldOf("render_settings").forGetter(r -> r.laserRenderer),
        ArcSettings.CODEC.codec().optionalFieldOf("arc_settings", ArcSettings.DEFAULT).forGetter(r -> r.settings)
    ).apply(instance, LightningAuraTrailRenderer::new));

    /**
     * Number of arcs attempted per createData call; each arc whose anchor search finds no block is
     * dropped, so fewer may be stored.
     */
    private final int amount;
    private final int branches;
    /**
     * Only a lower bound on curve subdivisions: createBezierPoints uses at least 10 for main arcs
     * and 6 for branches.
     */
    private final int segments;
    /**
     * Ticks an arc needs to reach full length; 0 makes arcs appear fully grown at once.
     */
    private final int growth;
    private final ArcSettings settings;
    private final LaserRenderer laserRenderer;

    public LightningAuraTrailRenderer(int amount, int branches, int segments, int growth, LaserRenderer laserRenderer, ArcSettings settings) {
        this.amount = amount;
        this.branches = branches;
        this.segments = segments;
        this.growth = growth;
        this.laserRenderer = laserRenderer;
        this.settings = settings;
    }

    /**
     * Candidate target from findAnchor; the score only ranks hits against each other within one
     * search.
     */
    private record Anchor(Vec3 position, double score) {
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, LivingEntityRenderState entityState, TrailSegment<Data> segment, int packedLight, float partialTick) {
        // Growth fraction of the segment, e.g. growth 3, tick count 1, partialTick 0.5 gives 1.5 /
        // 3 = 0.5.
        float progress = this.growth == 0 ? 1.0F : Mth.clamp((segment.getTickCount() + partialTick) / this.growth, 0.0F, 1.0F);
        // Arcs fade in while growing, because opacity is scaled by the same progress.
        float opacity = segment.getOpacity() * progress;
        double time = entityState.ageInTicks + partialTick;
        float entityScale = segment.getScale();

        for (Arc arc : segment.getTrailData().arcs()) {
            Vec3 basePosition = segment.getPosition();
            Vec3 currentPosition = new Vec3(entityState.x, entityState.y, entityState.z);
            // Using arc.seed picks the same body point as createData, and adding current minus
            // base position makes the start follow the moving entity while the target below stays
            // fixed in the world.
            Vec3 start = attachmentPoint(segment.getDimensions(), arc.seed, entityState.bodyRot).add(currentPosition.subtract(basePosition));
            Vec3 targetLocal = arc.targetWorld.subtract(basePosition);
            // Passing the live time makes the jitter phase move each frame, so the arc wobbles.
            List<Vec3> mainPoints = this.createBezierPoints(start, targetLocal, arc.seed, false, time, entityScale);
            this.renderPoints(poseStack, collector, segment.getTrailData().colors(), mainPoints, progress, opacity, entityState);

            for (Branch branch : arc.branches) {
                // The branch root is re-sampled on the animated main path each frame, so branches
                // stay attached to the wobbling arc.
                Vec3 branchStart = pointAlongPath(mainPoints, branch.startProgress);
                List<Vec3> branchPoints = this.createBezierPoints(branchStart, branch.targetWorld.subtract(basePosition), branch.seed, true, time, entityScale);
                // Branch growth starts only after the main arc passes the branch root plus its
                // delay, e.g. progress 0.8, start 0.3, delay 0.1 gives (0.8 − 0.4) / max(0.08,
                // 0.6) ≈ 0.67; the 0.08 floor avoids dividing by near zero for late branches.
                double branchProgress = Mth.clamp((progress - branch.startProgress - branch.activationDelay) / Math.max(0.08, 1.0 - branch.startProgress - branch.activationDelay), 0.0, 1.0);

                if (branchProgress > 0.0) {
                    this.renderPoints(poseStack, collector, segment.getTrailData().colors(), branchPoints, (float) branchProgress, opacity, entityState);
                }
            }
        }
    }

    private void renderPoints(PoseStack poseStack, SubmitNodeCollector collector, LaserRenderer.Colors colors, List<Vec3> points, float progress, float opacity, LivingEntityRenderState entityState) {
        List<Vec3> partial = LaserRenderer.partialPoints(points, progress);
        // Fewer than two points cannot form a line, which happens when createBezierPoints returned
        // an empty list for a too-short arc.
        if (partial.size() < 2) {
            return;
        }

        this.laserRenderer.renderPolyline(poseStack, collector, colors, partial, (int) entityState.ageInTicks, entityState.partialTick, opacity, entityState.scale);
    }

    @Override
    public Data createData(Entity entity) {
        // Mixing the entity id with its tick count gives each entity and each timer event a
        // different but reproducible seed.
        long seed = entity.getId() * 341873128712L + entity.tickCount * 1327217885L;
        RandomSource branchRandom = RandomSource.create(seed);
        List<Arc> arcs = new ArrayList<>();
        EntityDimensions dimensions = ClientEntityTrailHandler.get(entity).getDimensions();
        float scale = entity instanceof LivingEntity livingEntity ? livingEntity.getScale() : 1.0F;
        Vec3 entityPosition = entity.position();
        Vec3 movement = entity.getDeltaMovement();
        // Stays zero when horizontal movement is tiny (under 0.01 per tick), which turns off the
        // side and rear range multipliers in findAnchor.
        Vec3 horizontalForward = movement.horizontalDistanceSqr() > 1.0E-4 ? new Vec3(movement.x, 0.0, movement.z).normalize() : Vec3.ZERO;
        double speed = movement.horizontalDistance();
        // Speed picks the range tier, e.g. speed 0.5 is between 0.42 and 0.85, so runningRange 8.0
        // × scale 1.0 gives a range of 8.
        double range = (speed >= 0.85 ? this.settings.sprintingRange : speed >= 0.42 ? this.settings.runningRange : this.settings.idleRange) * scale;

        for (int i = 0; i < this.amount; i++) {
            // Offset from the entity position to a body point; the same seed is stored in the Arc
            // so submit finds the same point.
            Vec3 rawStart = attachmentPoint(dimensions, seed + i * 7919L, entity.getYRot());
            Anchor anchor = this.findAnchor(entity, entityPosition.add(rawStart), horizontalForward, range, scale, seed + i * 7919L);
            if (anchor == null) {
                continue;
            }

            // Built at time 0 only to choose branch roots; submit rebuilds the path with animated
            // jitter.
            List<Vec3> points = this.createBezierPoints(rawStart, anchor.position.subtract(entityPosition), seed + i * 7919L, false, 0.0, scale);
            List<Branch> branches = new ArrayList<>();
            for (int j = 0; j < this.branches; j++) {
                // Uniform pick between branchStartMin and branchStartMax, as a fraction of the
                // arc's length.
                double startProgress = this.settings.branchStartMin + branchRandom.nextDouble() * (this.settings.branchStartMax - this.settings.branchStartMin);
                Vec3 branchStart = pointAlongPath(points, startProgress);
                // Branches search in random directions with a shorter reach, e.g. idle range 4.5
                // gives min(5.5, 3.24) = 3.24 at scale 1.
                Anchor branchAnchor = this.findAnchor(entity, entityPosition.add(branchStart), randomDirection(branchRandom), Math.min(5.5 * scale, range * 0.72), scale, seed + i * 7919L + j * 997L);
                if (branchAnchor != null) {
                    // The delay is drawn only when a branch target was found, so failed searches
                    // do not use a random value for it.
                    double activationDelay = this.settings.branchDelayMin + branchRandom.nextDouble() * (this.settings.branchDelayMax - this.settings.branchDelayMin);
                    branches.add(new Branch(branchAnchor.position, seed + i * 7919L + j * 997L, startProgress, activationDelay));
                }
            }

            // An arc is kept even when none of its branches found a target.
            arcs.add(new Arc(anchor.position, seed + i * 7919L, branches));
        }

        // Colors are resolved once from the entity here and reused for every frame of this
        // segment.
        return new Data(arcs, this.laserRenderer.colors(DataContext.forEntity(entity)));
    }

    // Picks one of twelve body-relative points from the seed and rotates it by the body yaw
    private static Vec3 attachmentPoint(EntityDimensions dimensions, long seed, float bodyRotation) {
        double width = dimensions.width();
        double height = dimensions.height();
        // floorMod keeps the index in 0..11 even for negative seeds, which plain % would not.
        Vec3 local = switch (Math.floorMod(seed, 12)) {
            case 0 -> new Vec3(-width * 0.34, height * 0.84, -width * 0.05);
            case 1 -> new Vec3(width * 0.34, height * 0.84, -width * 0.05);
            case 2 -> new Vec3(-width * 0.28, height * 0.66, width * 0.04);
            case 3 -> new Vec3(width * 0.28, height * 0.66, width * 0.04);
            case 4 -> new Vec3(-width * 0.22, height * 0.48, width * 0.06);
            case 5 -> new Vec3(width * 0.22, height * 0.48, width * 0.06);
            case 6 -> new Vec3(-width * 0.18, height * 0.24, width * 0.02);
            case 7 -> new Vec3(width * 0.18, height * 0.24, width * 0.02);
            case 8 -> new Vec3(-width * 0.12, height * 0.58, -width * 0.10);
            case 9 -> new Vec3(width * 0.12, height * 0.58, -width * 0.10);
            case 10 -> new Vec3(-width * 0.06, height * 0.36, -width * 0.12);
            default -> new Vec3(width * 0.06, height * 0.36, -width * 0.12);
        };

        // Rotates the local point about the vertical axis by the negated yaw, turning it with the
        // body.
        double yaw = Math.toRadians(-bodyRotation);
        return new Vec3(local.x * Math.cos(yaw) - local.z * Math.sin(yaw), local.y, local.x * Math.sin(yaw) + local.z * Math.cos(yaw));
    }

    private static Vec3 randomDirection(RandomSource random) {
        // Y is drawn from a wider span than x and z before normalizing, so directions lean toward
        // up and down.
        return new Vec3(random.nextDouble() - 0.5, random.nextDouble() * 1.5 - 0.75, random.nextDouble() - 0.5).normalize();
    }

    // Casts rays in random directions and keeps the best-scored block hit
    private Anchor findAnchor(Entity entity, Vec3 origin, Vec3 horizontalForward, double range, float scale, long seed) {
        Anchor best = null;
        // Seeding from the given seed makes the same entity, tick and arc index give the same
        // directions and scores.
        RandomSource random = RandomSource.create(seed ^ 25214903917L);

        for (int i = 0; i < this.settings.searchDirections; i++) {
            Vec3 direction = randomDirection(random);
            double horizontalLength = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
            // Vertical rays get extra reach, e.g. direction (0.6, 0.8, 0) with range 8 and scale 1
            // gives max(4.8, 0.8 × 8.5) = 6.8.
            double candidateRange = Math.max(horizontalLength * range, Math.abs(direction.y) * (range + 0.5 * scale));
            // With a known heading, rays pointing backward (alignment below −0.2) use the rear
            // multiplier, and rays roughly sideways (|alignment| < 0.35) use the side multiplier;
            // near-vertical rays are left unchanged.
            if (horizontalForward.lengthSqr() > 1.0E-4 && horizontalLength > 0.1) {
                Vec3 horizontalDirection = new Vec3(direction.x, 0.0, direction.z).normalize();
                double alignment = horizontalDirection.dot(horizontalForward);
                if (alignment < -0.2) {
                    candidateRange *= this.settings.rearRangeMultiplier;
                } else if (Math.abs(alignment) < 0.35) {
                    candidateRange *= this.settings.sideRangeMultiplier;
                }
            }
            Vec3 end = origin.add(direction.scale(candidateRange));
            // Only block collision shapes stop the ray; fluids are passed through.
            BlockHitResult hit = entity.level().clip(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.BLOCK) {
                continue;
            }

            double distance = origin.distanceTo(hit.getLocation());
            // Hits too close to the origin, scaled with the entity, or on an air block are not
            // used as targets.
            if (distance < this.settings.minimumTargetDistance * scale || entity.level().getBlockState(hit.getBlockPos()).isAir()) {
                continue;
            }

            double distanceFraction = distance / candidateRange;
            double idealFraction = 0.6 + random.nextDouble() * 0.3;
            // Favors far hits and hits near a random ideal fraction, e.g. fraction 0.8 with ideal
            // 0.75 gives 0.45 × 0.7 + (1 − 0.05 / 0.22) × 0.18 ≈ 0.45, then up to 0.18 random is
            // added.
            double rangeScore = Math.max(0.0, distanceFraction - 0.35) * 0.7 + Math.max(0.0, 1.0 - Math.abs(distanceFraction - idealFraction) / 0.22) * 0.18;
            double randomScore = random.nextDouble() * 0.18;
            double score = rangeScore + randomScore;
            // Strict greater-than keeps the earlier hit on equal scores; null is returned if no
            // ray passed the checks.
            if (best == null || score > best.score) {
                best = new Anchor(hit.getLocation(), score);
            }
        }

        return best;
    }

    private List<Vec3> createBezierPoints(Vec3 start, Vec3 end, long seed, boolean branch, double time, float scale) {
        List<Vec3> points = new ArrayList<>();
        Vec3 delta = end.subtract(start);
        double distance = delta.length();
        // Arcs shorter than 0.1 × scale yield no points, and callers then draw nothing for them.
        if (distance < 0.1 * scale) {
            return points;
        }

        Vec3 forward = delta.normalize();
        // When the path is nearly vertical, crossing with the world up axis would be near zero, so
        // the X axis is used as the sideways direction instead.
        Vec3 side = Math.abs(forward.y) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : forward.cross(new Vec3(0.0, 1.0, 0.0)).normalize();
        Vec3 up = side.cross(forward).normalize();
        // Example: the default 5 segments gives 10 subdivisions and 11 points for a main arc, 6
        // and 7 for a branch.
        int count = Math.max(this.segments, branch ? 6 : 10);
        double bendScale = distance * (branch ? 0.085 : 0.11);
        // Both control points are lifted along up by the same amount, giving the curve a gentle
        // bow before jitter is added.
        Vec3 control1 = start.add(forward.scale(distance * (branch ? 0.18 : 0.22))).add(up.scale(bendScale));
        Vec3 control2 = end.subtract(forward.scale(distance * (branch ? 0.34 : 0.42))).add(up.scale(bendScale));

        for (int i = 0; i <= count; i++) {
            double fraction = i / (double) count;
            Vec3 point = cubic(start, control1, control2, end, fraction);
            // The first and last points are not offset, so the arc stays pinned to its start and
            // target.
            if (i > 0 && i < count) {
                // The sine envelope is 0 at the ends and 1 at the middle, so jitter is strongest
                // mid-arc.
                double envelope = Math.sin(Math.PI * fraction);
                double slowRandomX = signedNoise(seed, 131L + i);
                double slowRandomY = signedNoise(seed, 173L + i);
                // Only this phase depends on time; the seeded noise terms stay constant, so each
                // point wobbles around a fixed offset.
                double changingPhase = time * this.settings.jitterSpeed * (branch ? 1.26 : 1.0);
                double wavingX = Math.sin(changingPhase + signedNoise(seed, 211L + i) * 5.0);
                double wavingY = Math.cos(changingPhase * 1.23 + signedNoise(seed, 257L + i) * 5.0);
                // Alternating sign between neighboring points adds a small zigzag to the sideways
                // offset.
                double alternatingBend = (i & 1) == 0 ? 0.032 : -0.032;
                double horizontalOffset = (slowRandomX * this.settings.jitterAmount * 0.82 + wavingX * this.settings.jitterAmount * 0.33 + alternatingBend) * envelope * scale;
                double verticalOffset = (slowRandomY * this.settings.jitterAmount * 0.73 + wavingY * this.settings.jitterAmount * 0.25) * envelope * scale;
                point = point.add(side.scale(horizontalOffset));
                point = point.add(up.scale(verticalOffset));
            }
            points.add(point);
        }

        return points;
    }

    /**
     * Weights the four points with the cubic Bernstein terms; fraction 0 returns p0 and fraction 1
     * returns p3.
     */
    private static Vec3 cubic(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double fraction) {
        double inverse = 1.0 - fraction;
        return p0.scale(inverse * inverse * inverse)
            .add(p1.scale(3.0 * inverse * inverse * fraction))
            .add(p2.scale(3.0 * inverse * fraction * fraction))
            .add(p3.scale(fraction * fraction * fraction));
    }

    /**
     * Finds the point at a fraction of the polyline's total length, not of its point count; empty
     * input gives the origin and a single point returns itself.
     */
    private static Vec3 pointAlongPath(List<Vec3> points, double progress) {
        if (points.isEmpty()) {
            return Vec3.ZERO;
        }
        if (points.size() == 1) {
            return points.getFirst();
        }

        double length = 0.0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
        }

        double target = length * Mth.clamp(progress, 0.0, 1.0);
        double current = 0.0;
        for (int i = 1; i < points.size(); i++) {
            Vec3 previous = points.get(i - 1);
            Vec3 next = points.get(i);
            double segment = previous.distanceTo(next);
            if (current + segment >= target) {
                // A zero-length segment uses its start point to avoid dividing by zero.
                double segmentProgress = segment <= 1.0E-6 ? 0.0 : (target - current) / segment;
                return previous.lerp(next, segmentProgress);
            }
            current += segment;
        }

        // Reached only if rounding leaves the target just past the summed length.
        return points.getLast();
    }

    // Mixes seed and offset into a deterministic value in [-1, 1)
    private static double signedNoise(long seed, long offset) {
        // Equal seed and offset always return the same value, which keeps per-point noise stable
        // across frames.
        long value = seed ^ offset * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        return (value >>> 11) * 1.1102230246251565E-16 * 2.0 - 1.0;
    }

    @Override
    public TrailRendererSerializer<?> getSerializer() {
        // Links this renderer to its registered serializer so it can be read and written with
        // CODEC.
        return TrailRendererSerializers.LIGHTNING_AURA;
    }

    @Override
    public int defaultTickDelay() {
        // Timer delay used when the trail configuration gives none.
        return 2;
    }

    /**
     * Per-segment state built once by createData and read by submit each frame.
     */
    public record Data(List<Arc> arcs, LaserRenderer.Colors colors) {
    }

    /**
     * targetWorld is a world position; seed drives the body point, curve noise and branch seeds.
     */
    private record Arc(Vec3 targetWorld, long seed, List<Branch> branches) {
    }

    /**
     * startProgress is where on the main arc the branch roots, and activationDelay holds back its
     * growth, both as fractions.
     */
    private record Branch(Vec3 targetWorld, long seed, double startProgress, double activationDelay) {
    }

    /**
     * Tuning for target search, branch timing and jitter; ranges, distances and jitter are
     * multiplied by the entity scale where used.
     */
    public record ArcSettings(
        float idleRange,
        float runningRange,
        float sprintingRange,
        float sideRangeMultiplier,
        float rearRangeMultiplier,
        float branchStartMin,
        float branchStartMax,
        float branchDelayMin,
        float branchDelayMax,
        float jitterAmount,
        float jitterSpeed,
        int searchDirections,
        float minimumTargetDistance
    ) {

        /**
         * Used both as the fallback for missing arc_settings and for each missing field inside it.
         */
        private static final ArcSettings DEFAULT = new ArcSettings(4.5F, 8.0F, 11.0F, 0.7F, 1.2F, 0.22F, 0.6F, 0.08F, 0.30F, 0.055F, 0.27F, 64, 0.75F);

        /**
         * Branch start and delay values are limited to 0..1 and search_directions to 1..256; other
         * floats must be non-negative.
         */
        private static final MapCodec<ArcSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("idle_range", DEFAULT.idleRange).forGetter(ArcSettings::idleRange),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("running_range", DEFAULT.runningRange).forGetter(ArcSettings::runningRange),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("sprinting_range", DEFAULT.sprintingRange).forGetter(ArcSettings::sprintingRange),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("side_range_multiplier", DEFAULT.sideRangeMultiplier).forGetter(ArcSettings::sideRangeMultiplier),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("rear_range_multiplier", DEFAULT.rearRangeMultiplier).forGetter(ArcSettings::rearRangeMultiplier),
            ExtraCodecs.floatRange(0.0F, 1.0F).optionalFieldOf("branch_start_min", DEFAULT.branchStartMin).forGetter(ArcSettings::branchStartMin),
            ExtraCodecs.floatRange(0.0F, 1.0F).optionalFieldOf("branch_start_max", DEFAULT.branchStartMax).forGetter(ArcSettings::branchStartMax),
            ExtraCodecs.floatRange(0.0F, 1.0F).optionalFieldOf("branch_delay_min", DEFAULT.branchDelayMin).forGetter(ArcSettings::branchDelayMin),
            ExtraCodecs.floatRange(0.0F, 1.0F).optionalFieldOf("branch_delay_max", DEFAULT.branchDelayMax).forGetter(ArcSettings::branchDelayMax),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("jitter_amount", DEFAULT.jitterAmount).forGetter(ArcSettings::jitterAmount),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("jitter_speed", DEFAULT.jitterSpeed).forGetter(ArcSettings::jitterSpeed),
            ExtraCodecs.intRange(1, 256).optionalFieldOf("search_directions", DEFAULT.searchDirections).forGetter(ArcSettings::searchDirections),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("minimum_target_distance", DEFAULT.minimumTargetDistance).forGetter(ArcSettings::minimumTargetDistance)
        ).apply(instance, ArcSettings::new));

        /**
         * Builds the documentation entry for arc_settings, listing each field with its allowed
         * type and the DEFAULT value.
         */
        private static SettingType documentation(HolderLookup.Provider registries) {
            var nonNegativeFloat = Documented.TYPE_NON_NEGATIVE_FLOAT;
            var fraction = SettingType.numberRange(0.0, 1.0);

            return new CodecDocumentationBuilder<>(CODEC, registries)
                .addOptional("idle_range", nonNegativeFloat,
                    "Target search distance while idle.", DEFAULT.idleRange)
                .addOptional("running_range", nonNegativeFloat,
                    "Target search distance while moving without sprinting.", DEFAULT.runningRange)
                .addOptional("sprinting_range", nonNegativeFloat,
                    "Target search distance while sprinting.", DEFAULT.sprintingRange)
                .addOptional("side_range_multiplier", nonNegativeFloat,
                    "Range multiplier for targets to either side.", DEFAULT.sideRangeMultiplier)
                .addOptional("rear_range_multiplier", nonNegativeFloat,
                    "Range multiplier for targets behind the entity.", DEFAULT.rearRangeMultiplier)
                .addOptional("branch_start_min", fraction,
                    "Earliest point along the main arc where a branch can start.", DEFAULT.branchStartMin)
                .addOptional("branch_start_max", fraction,
                    "Latest point along the main arc where a branch can start.", DEFAULT.branchStartMax)
                .addOptional("branch_delay_min", fraction,
                    "Minimum delay before a branch grows, as a fraction of the arc's growth time.", DEFAULT.branchDelayMin)
                .addOptional("branch_delay_max", fraction,
                    "Maximum delay before a branch grows, as a fraction of the arc's growth time.", DEFAULT.branchDelayMax)
                .addOptional("jitter_amount", nonNegativeFloat,
                    "How far the arc moves away from its base path.", DEFAULT.jitterAmount)
                .addOptional("jitter_speed", nonNegativeFloat,
                    "How quickly the arc's jitter changes.", DEFAULT.jitterSpeed)
                .addOptional("search_directions", SettingType.intRange(1, 256),
                    "Number of directions sampled when looking for target blocks.", DEFAULT.searchDirections)
                .addOptional("minimum_target_distance", nonNegativeFloat,
                    "Minimum distance to a target block.", DEFAULT.minimumTargetDistance)
                .buildObject("Arc Settings");
        }
    }

    /**
     * Registered serializer that supplies the codec and generated documentation for this renderer
     * type.
     */
    public static class Serializer extends TrailRendererSerializer<LightningAuraTrailRenderer> {

        @Override
        public MapCodec<LightningAuraTrailRenderer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<TrailRenderer<?>, LightningAuraTrailRenderer> builder, HolderLookup.Provider registries) {
            // The documented defaults repeat the codec defaults; the two example objects show a
            // minimal and a fuller configuration.
            builder.setName("Lightning Aura Trail")
                .setDescription("Renders independently growing lightning arcs with branches around an entity (inspired by DCEU Flash).")
                .addOptional("amount", TYPE_INT, "Arcs created per timer event", 1)
                .addOptional("branches", TYPE_INT, "Branches created for each arc", 2)
                .addOptional("segments", TYPE_INT, "Segments in each arc", 5)
                .addOptional("growth", TYPE_INT, "Ticks required for an arc to fully grow", 3)
                .add("render_settings", LaserRenderer.documentation(2, registries), "The render settings for the arcs.")
                .addOptional("arc_settings", ArcSettings.documentation(registries), "Arc range, branch timing, jitter, and block-target search settings. Ranges, distances and jitter scale with the size of the entity.")
                .addExampleObject(new LightningAuraTrailRenderer(1, 1, 5, 3,
                    new LaserRenderer(
                        new LaserRenderer.LaserPart(new Color(0xFF7A1A), 0.75F, 0F, null, LaserRenderer.BlendingMode.ADDITIVE),
                        new LaserRenderer.LaserPart(Color.WHITE, 1F, 0F, null, LaserRenderer.BlendingMode.ADDITIVE),
                        2,
                        new Vector2f(0.0625F, 0.0625F),
                        0F,
                        0F
                    ),
                    ArcSettings.DEFAULT
                ))
                .addExampleObject(new LightningAuraTrailRenderer(2, 3, 8, 4,
                    new LaserRenderer(
                        new LaserRenderer.LaserPart(new Color(0xAAFF), 0.8F, 0.5F, new LaserRenderer.Pulse(0.25F, 2F), LaserRenderer.BlendingMode.ADDITIVE),
                        new LaserRenderer.LaserPart(Color.WHITE, 1F, 0F, new LaserRenderer.Pulse(0.1F, 1F), LaserRenderer.BlendingMode.ADDITIVE),
                        3,
                        new Vector2f(0.125F, 0.125F),
                        0F,
                        4F
                    ),
                    new ArcSettings(4.5F, 8.0F, 11.0F, 0.7F, 1.2F, 0.22F, 0.6F, 0.08F, 0.30F, 0.055F, 0.27F, 48, 0.75F)
                ));
        }
    }
}
