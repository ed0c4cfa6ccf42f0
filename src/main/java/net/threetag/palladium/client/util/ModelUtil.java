package net.threetag.palladium.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

import org.jetbrains.annotations.Nullable;

public class ModelUtil {

    @Nullable
    public static ModelPart resolvePart(Model<?> model, String name) {
        var path = resolvePath(model, name);
        return path.isEmpty() ? null : path.getLast();
    }

    /**
     * @return the parts from below the root down to the first part of that name (depth-first), or an empty list
     */
    public static List<ModelPart> resolvePath(Model<?> model, String name) {
        List<ModelPart> path = new ArrayList<>();
        return find(model.root(), name, path) ? path : List.of();
    }

    /**
     * Moves the stack onto the part, through each part above it.
     */
    public static void translateRotateFullPath(Model<?> model, String name, PoseStack poseStack) {
        resolvePath(model, name).forEach(part -> part.translateAndRotate(poseStack));
    }

    private static boolean find(ModelPart part, String name, List<ModelPart> path) {
        for (var child : part.children.entrySet()) {
            path.add(child.getValue());
            if (child.getKey().equals(name) || find(child.getValue(), name, path)) {
                return true;
            }
            path.removeLast();
        }
        return false;
    }
}
