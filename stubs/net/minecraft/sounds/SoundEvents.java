// Stand-in for the game's built-in sound events (those the mod uses).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class SoundEvents {

    public static final Holder.Reference<SoundEvent> SHIELD_BLOCK = register("item.shield.block");
    public static final Holder.Reference<SoundEvent> SHIELD_BREAK = register("item.shield.break");
    public static final SoundEvent BREEZE_JUMP = register("entity.breeze.jump").value();

    private static Holder.Reference<SoundEvent> register(String name) {
        var id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(ResourceKey.create(Registries.SOUND_EVENT, id), SoundEvent.createVariableRangeEvent(id));
    }
}
