/*
 * Registers the mod's dialog action types in the "palladium" namespace; the single "custom_event"
 * entry supplies the custom event action's codec, so dialogs can decode that action by its type
 * id.
 */
package net.threetag.palladium.dialog;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.dialog.action.Action;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumDialogActions {

    public static final DeferredRegister<MapCodec<? extends Action>> DIALOG_ACTIONS = DeferredRegister.create(Registries.DIALOG_ACTION_TYPE, "palladium");

    public static final DeferredHolder<MapCodec<? extends Action>, MapCodec<CustomEventAction>> CUSTOM_EVENT = DIALOG_ACTIONS.register("custom_event", () -> CustomEventAction.CODEC);

}
