/*
 * Holds an addon pack's id and optional version, with a stream codec that writes the id as a UTF-8
 * string followed by the optional version.
 */
package net.threetag.palladium.addonpack;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record AddonPackInfo(String id, Optional<String> version) {

    public static final StreamCodec<ByteBuf, AddonPackInfo> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AddonPackInfo::id,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), AddonPackInfo::version,
            AddonPackInfo::new
    );

    /**
     * Shows the bare id when no version is present, or the id with the version in parentheses,
     * e.g. id "foo" with version "beta" gives "foo (beta)".
     */
    @Override
    public String toString() {
        return this.version.map(s -> this.id + " (" + s + ")").orElse(this.id);
    }
}
