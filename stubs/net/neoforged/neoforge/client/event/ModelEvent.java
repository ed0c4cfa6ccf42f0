// Stand-in for the loader's model events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.client.model.standalone.UnbakedStandaloneModel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModelEvent extends Event {

    /**
     * Mods add the standalone models to load and bake.
     */
    public static class RegisterStandalone extends ModelEvent implements IModBusEvent {

        private final Map<StandaloneModelKey<?>, UnbakedStandaloneModel<?>> models = new LinkedHashMap<>();

        public <T> void register(StandaloneModelKey<T> key, UnbakedStandaloneModel<T> model) {
            this.models.put(key, model);
        }

        public Map<StandaloneModelKey<?>, UnbakedStandaloneModel<?>> getModels() {
            return this.models;
        }
    }
}
