/*
 * Holds a list of registry ids and tags decoded from strings. It tests whether a holder matches
 * any of them.
 */
package net.threetag.palladium.util;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ExtraCodecs;

/**
 * Entries of a registry, given as ids and tags ("#namespace:path"). In JSON a single string or a
 * list of them.
 */
public class PalladiumHolderSet<T> {

    private final List<Either<TagKey<T>, ResourceKey<T>>> entries;

    private PalladiumHolderSet(List<Either<TagKey<T>, ResourceKey<T>>> entries) {
        this.entries = entries;
    }

    /**
     * A leading '#' makes the rest a tag in the given registry, and anything else becomes an entry
     * key. An id that fails to parse fails decoding through Identifier.read's error.
     * compactListCodec accepts one string or a list, and encoding puts the '#' back on tags.
     */
    public static <T> Codec<PalladiumHolderSet<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        Codec<Either<TagKey<T>, ResourceKey<T>>> entryCodec = Codec.STRING.comapFlatMap(s -> s.startsWith("#")
                        ? Identifier.read(s.substring(1)).map(id -> Either.<TagKey<T>, ResourceKey<T>>left(TagKey.create(registry, id)))
                        : Identifier.read(s).map(id -> Either.<TagKey<T>, ResourceKey<T>>right(ResourceKey.create(registry, id))),
                entry -> entry.map(tag -> "#" + tag.location(), key -> key.identifier().toString()));
        return ExtraCodecs.compactListCodec(entryCodec).xmap(PalladiumHolderSet::new, set -> set.entries);
    }

    public boolean contains(Holder<T> holder) {
        for (Either<TagKey<T>, ResourceKey<T>> entry : this.entries) {
            // Either.map passes the tag or the key, whichever is present, to holder.is. A tag
            // therefore matches any member and a key matches one entry.
            if (entry.map(holder::is, holder::is)) {
                return true;
            }
        }

        // An empty list matches nothing.
        return false;
    }
}
