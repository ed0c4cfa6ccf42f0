// Stand-in for the game's dialog action: what a dialog button does when it is clicked.
package net.minecraft.server.dialog.action;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;

import java.util.Map;
import java.util.Optional;

public interface Action {

    Codec<Action> CODEC = BuiltInRegistries.DIALOG_ACTION_TYPE.byNameCodec().dispatch(Action::codec, c -> c);

    MapCodec<? extends Action> codec();

    Optional<ClickEvent> createAction(Map<String, ValueGetter> valueGetters);

    interface ValueGetter {
    }
}
