// Stand-in for the game's entity render state, with the loader's render data by key.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class EntityRenderState {

    public EntityType<?> entityType;
    public float partialTick;
    public double x, y, z;
    public int lightCoords = 0xF000F0;
    public boolean isInvisible;
    public int outlineColor;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public boolean appearsGlowing() {
        return this.outlineColor != 0;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) {
        return (T) this.renderData.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRenderDataOrDefault(ContextKey<T> key, T defaultValue) {
        return (T) this.renderData.getOrDefault(key, defaultValue);
    }

    public <T> void setRenderData(ContextKey<T> key, @Nullable T data) {
        if (data != null) {
            this.renderData.put(key, data);
        } else {
            this.renderData.remove(key);
        }
    }
}
