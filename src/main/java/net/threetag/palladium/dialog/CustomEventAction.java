/*
 * Describes a dialog action, stored by its map codec as a required id and an optional compound
 * tag. When the action is triggered, it turns into a custom click event whose payload tag carries
 * the id as a string and, if present, the data.
 */
package net.threetag.palladium.dialog;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.action.Action;

import org.jspecify.annotations.NonNull;

public record CustomEventAction(Identifier id, Optional<CompoundTag> data) implements Action {

    public static final String TAG_ID = "id";
    public static final String TAG_DATA = "data";

    public static final MapCodec<CustomEventAction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.fieldOf(TAG_ID).forGetter(CustomEventAction::id),
            CompoundTag.CODEC.optionalFieldOf(TAG_DATA).forGetter(CustomEventAction::data)
    ).apply(instance, CustomEventAction::new));

    @Override
    public MapCodec<? extends Action> codec() {
        return CODEC;
    }

    @Override
    public Optional<ClickEvent> createAction(@NonNull Map<String, Action.ValueGetter> valueGetters) {
        var tag = new CompoundTag();
        tag.putString(TAG_ID, this.id.toString());
        // The data key is written only when data is present, so a missing tag is left out rather
        // than written as empty.
        this.data.ifPresent(data -> tag.put(TAG_DATA, data));
        // Always returns a present event: its id is the registered custom-event action type, while
        // this record's own id travels inside the tag.
        return Optional.of(new ClickEvent.Custom(PalladiumDialogActions.CUSTOM_EVENT.getId(), Optional.of(tag)));
    }
}
