// Stand-in for the game's simple criterion trigger: when triggered for a player, the player's listening
// criteria whose conditions match are met.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {

    private final Map<ServerPlayer, List<Listener<T>>> listeners = new HashMap<>();

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (Listener<T> listener : this.listeners.getOrDefault(player, List.of())) {
            if (test.test(listener.instance())) {
                listener.onMet().run();
            }
        }
    }

    public interface SimpleInstance {
    }

    private record Listener<T>(T instance, Runnable onMet) {
    }
}
