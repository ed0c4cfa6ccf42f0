// Stand-in for the loader's event in which mods add to the render states that renderers of a type extract.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {

    private final EntityRenderDispatcher renderers;

    public RegisterRenderStateModifiersEvent(EntityRenderDispatcher renderers) {
        this.renderers = renderers;
    }

    /**
     * @param rendererType the modifier runs for the renderers of this class and its subclasses
     */
    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(Class<?> rendererType, BiConsumer<E, S> modifier) {
        List<LivingEntityRenderer<?, ?, ?>> all = new ArrayList<>(this.renderers.skins.values());
        all.addAll(this.renderers.renderers.values());
        all.stream().filter(rendererType::isInstance).forEach(renderer -> renderer.renderStateModifiers.add((BiConsumer<Object, Object>) (BiConsumer<?, ?>) modifier));
    }
}
