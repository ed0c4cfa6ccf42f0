// Stand-in for the game's model transformation: a matrix, read as 16 numbers (row by row) or as
// a translation and a scale.
package com.mojang.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.datafixers.util.Either;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record Transformation(Matrix4fc matrix) {

    private static final Codec<Vector3f> VECTOR = Codec.FLOAT.listOf().comapFlatMap(list -> list.size() == 3
            ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2))) : DataResult.error(() -> "Expected 3 numbers"), v -> List.of(v.x, v.y, v.z));

    private static final Codec<Transformation> MATRIX_CODEC = Codec.FLOAT.listOf().comapFlatMap(list -> {
        if (list.size() != 16) {
            return DataResult.error(() -> "Expected 16 numbers");
        }
        var values = new float[16];
        for (int i = 0; i < 16; i++) {
            values[i] = list.get(i);
        }
        return DataResult.success(new Transformation(new Matrix4f().set(values).transpose()));
    }, t -> {
        var values = t.matrix().transpose(new Matrix4f()).get(new float[16]);
        var list = new ArrayList<Float>();
        for (float value : values) {
            list.add(value);
        }
        return list;
    });

    /**
     * Translation and scale only, both optional; the game's codec requires translation,
     * left_rotation, scale and right_rotation.
     */
    private static final Codec<Transformation> PARTS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            VECTOR.optionalFieldOf("translation", new Vector3f()).forGetter(t -> t.matrix().getTranslation(new Vector3f())),
            VECTOR.optionalFieldOf("scale", new Vector3f(1)).forGetter(t -> t.matrix().getScale(new Vector3f()))
    ).apply(instance, (translation, scale) -> new Transformation(new Matrix4f().translate(translation).scale(scale))));

    /**
     * The matrix form is tried first and is always what gets written; the game's codec tries the
     * parts form first and writes that form.
     */
    public static final Codec<Transformation> EXTENDED_CODEC = Codec.either(MATRIX_CODEC, PARTS_CODEC)
            .xmap(either -> either.map(t -> t, t -> t), Either::left);

    public static Matrix4fc compose(Matrix4fc parent, Optional<Transformation> transformation) {
        return transformation.map(t -> (Matrix4fc) new Matrix4f(parent).mul(t.matrix())).orElse(parent);
    }
}
