/*
 * Decodes a nested "actions" entry (one action or a list). When run, it builds a fresh ability
 * context for the source entity, so the nested actions treat the source as their own entity. The
 * ability, and the power derived from it, are carried over from the original context.
 */
package net.threetag.palladium.logic.action;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.threetag.palladium.logic.context.DataContext;

/**
 * Runs its actions on the context's source entity instead of the affected one.
 */
public class AsSourceAction extends Action {

    public static final MapCodec<AsSourceAction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Action.LIST_CODEC.fieldOf("actions").forGetter(a -> a.actions)
    ).apply(instance, AsSourceAction::new));

    private final List<Action> actions;

    public AsSourceAction(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    public void run(DataContext context) {
        // The source is null for contexts whose entity is absent or not living, and then the
        // nested actions are skipped entirely.
        if (context.getSourceEntity() != null) {
            // forAbility makes the source both entity and source, so a nested energy bar action
            // changes the source's bar rather than the affected target's.
            runList(this.actions, DataContext.forAbility(context.getSourceEntity(), context.getAbility()));
        }
    }

    @Override
    public ActionSerializer<?> getSerializer() {
        return ActionSerializers.AS_SOURCE;
    }

    public static class Serializer extends ActionSerializer<AsSourceAction> {

        @Override
        public MapCodec<AsSourceAction> codec() {
            return CODEC;
        }
    }
}
