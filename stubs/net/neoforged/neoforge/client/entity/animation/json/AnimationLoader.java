// Stand-in for the loader's entity animation files: assets/<namespace>/neoforge/animations/entity/*.json with a
// length, loop, and keyframes per bone and target.
package net.neoforged.neoforge.client.entity.animation.json;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationLoader extends SimpleJsonResourceReloadListener<AnimationDefinition> {

    private static final Codec<AnimationDefinition.Keyframe> KEYFRAME = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("timestamp").forGetter(AnimationDefinition.Keyframe::timestamp),
            Codec.FLOAT.listOf(3, 3).<Vector3f>xmap(l -> new Vector3f(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x, v.y, v.z)).fieldOf("target").forGetter(AnimationDefinition.Keyframe::target)
    ).apply(instance, AnimationDefinition.Keyframe::new));
    private static final Codec<AnimationDefinition.Channel> CHANNEL = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("bone").forGetter(AnimationDefinition.Channel::bone),
            Codec.STRING.fieldOf("target").forGetter(AnimationDefinition.Channel::target),
            KEYFRAME.listOf().fieldOf("keyframes").forGetter(AnimationDefinition.Channel::keyframes)
    ).apply(instance, AnimationDefinition.Channel::new));
    private static final Codec<AnimationDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("length").forGetter(AnimationDefinition::lengthInSeconds),
            Codec.BOOL.optionalFieldOf("loop", false).forGetter(AnimationDefinition::looping),
            CHANNEL.listOf().fieldOf("animations").forGetter(AnimationDefinition::channels)
    ).apply(instance, AnimationDefinition::new));
    public static final AnimationLoader INSTANCE = new AnimationLoader();
    private final Map<Identifier, AnimationDefinition> animations = new HashMap<>();

    private AnimationLoader() {
        super(CODEC, FileToIdConverter.json("neoforge/animations/entity"));
    }

    /**
     * The holder made here keeps only the value found at this call, or null if it is absent, so a
     * later reload never reaches it. The loader instead shares one holder per id and rebinds it on
     * each reload.
     */
    public AnimationHolder getAnimationHolder(Identifier id) {
        return new AnimationHolder(this.animations.get(id));
    }

    @Override
    protected void apply(Map<Identifier, AnimationDefinition> animations, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.animations.clear();
        this.animations.putAll(animations);
    }

    public record AnimationHolder(@Nullable AnimationDefinition getOrNull) {
    }
}
