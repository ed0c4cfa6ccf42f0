// Stand-in for the game's vertex sink: records each vertex, placed by its pose, with its uv, color and light.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {

    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        this.vertices.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z))));
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        this.vertices.getLast().u = u;
        this.vertices.getLast().v = v;
        return this;
    }

    public VertexConsumer setColor(int argb) {
        this.vertices.getLast().color = argb;
        return this;
    }

    /**
     * Overlay and, below, normals are dropped here, while the game's consumer stores both with
     * each vertex.
     */
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        this.vertices.getLast().light = light;
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    public static class Vertex {

        public final Vector3f position;
        public float u, v;
        public int color, light;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
