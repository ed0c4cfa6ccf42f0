package net.threetag.palladium.logic.trigger;

import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import java.util.Optional;

/**
 * Met when a player's size changes, optionally only for a size change type and at least or at most a target size.
 */
public class SizeChangedTrigger extends SimpleCriterionTrigger<SizeChangedTrigger.TriggerInstance> {

    public void trigger(ServerPlayer player, Identifier type, float targetSize) {
        this.trigger(player, instance -> instance.matches(type, targetSize));
    }

    public record TriggerInstance(Optional<Identifier> type, Optional<Float> minSize, Optional<Float> maxSize) implements SimpleCriterionTrigger.SimpleInstance {

        public boolean matches(Identifier type, float targetSize) {
            return this.type.map(type::equals).orElse(true) && this.minSize.map(min -> targetSize >= min).orElse(true)
                    && this.maxSize.map(max -> targetSize <= max).orElse(true);
        }
    }
}
