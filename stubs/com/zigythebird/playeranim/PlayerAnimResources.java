// Stand-in for PlayerAnimationLib's animation files: assets/<namespace>/player_animations/*.json hold animations by
// name (animation_length in seconds, loop, and one fixed pose per bone: rotation in degrees, position in pixels,
// scale), known as <namespace>:<name>.
package com.zigythebird.playeranim;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerAnimResources extends SimpleJsonResourceReloadListener<Map<String, PlayerAnimResources.Animation>> {

    private static final Codec<Vector3f> VECTOR = Codec.FLOAT.listOf(3, 3).xmap(l -> new Vector3f(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x, v.y, v.z));
    private static final Codec<Pose> POSE = RecordCodecBuilder.create(instance -> instance.group(
            VECTOR.optionalFieldOf("position", new Vector3f()).forGetter(Pose::position),
            VECTOR.xmap(v -> v.mul(Mth.DEG_TO_RAD), v -> new Vector3f(v).div(Mth.DEG_TO_RAD)).optionalFieldOf("rotation", new Vector3f()).forGetter(Pose::rotation),
            VECTOR.optionalFieldOf("scale", new Vector3f(1F)).forGetter(Pose::scale)
    ).apply(instance, Pose::new));
    private static final Codec<Animation> ANIMATION = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("animation_length", 0F).forGetter(Animation::length),
            Codec.BOOL.optionalFieldOf("loop", false).forGetter(Animation::loop),
            Codec.unboundedMap(Codec.STRING, POSE).optionalFieldOf("bones", Map.of()).forGetter(Animation::bones)
    ).apply(instance, Animation::new));
    public static final PlayerAnimResources INSTANCE = new PlayerAnimResources();
    private static final Map<Identifier, Animation> ANIMATIONS = new HashMap<>();

    private PlayerAnimResources() {
        super(Codec.unboundedMap(Codec.STRING, ANIMATION).fieldOf("animations").codec(), FileToIdConverter.json("player_animations"));
    }

    public static @Nullable Animation get(Identifier id) {
        return ANIMATIONS.get(id);
    }

    @Override
    protected void apply(Map<Identifier, Map<String, Animation>> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        ANIMATIONS.clear();
        files.forEach((file, animations) -> animations.forEach((name, animation) -> ANIMATIONS.put(Identifier.fromNamespaceAndPath(file.getNamespace(), name), animation)));
    }

    public record Animation(float length, boolean loop, Map<String, Pose> bones) {
    }

    public record Pose(Vector3f position, Vector3f rotation, Vector3f scale) {
    }
}
