// Stand-in for the game's built-in damage types (a few), with their tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;

import java.util.Set;

public class DamageTypes {

    public static final Holder.Reference<DamageType> GENERIC = register("generic", Set.of(DamageTypeTags.BYPASSES_SHIELD));
    public static final Holder.Reference<DamageType> PLAYER_ATTACK = register("player_attack", Set.of());
    public static final Holder.Reference<DamageType> MOB_ATTACK = register("mob_attack", Set.of());
    public static final Holder.Reference<DamageType> FALL = register("fall", Set.of(DamageTypeTags.BYPASSES_SHIELD));
    public static final Holder.Reference<DamageType> MAGIC = register("magic", Set.of(DamageTypeTags.BYPASSES_SHIELD));
    public static final Holder.Reference<DamageType> OUT_OF_WORLD = register("out_of_world", Set.of(DamageTypeTags.BYPASSES_SHIELD, DamageTypeTags.BYPASSES_INVULNERABILITY));

    /**
     * Tags are bound once at registration and never change in this stub, and the fields are
     * holders; in the game, DamageTypes holds resource keys, and damage type tags come from data
     * packs.
     */
    private static Holder.Reference<DamageType> register(String name, Set<net.minecraft.tags.TagKey<DamageType>> tags) {
        var id = Identifier.withDefaultNamespace(name);
        var holder = BuiltInRegistries.DAMAGE_TYPE.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), new DamageType(name));
        holder.bindTags(tags);
        return holder;
    }
}
