/*
 * Describes the "addonpack" metadata section of a pack, decoding an optional id and an optional
 * free-form version; an id, when given, must be a non-empty valid namespace.
 */
package net.threetag.palladium.addonpack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;

public record AddonPackMetadataSection(Optional<String> id, Optional<String> version) {

    /**
     * The empty string is rejected explicitly before the namespace check; since the field is
     * optional, an absent id decodes as empty while a present but invalid one makes decoding fail.
     */
    public static final Codec<String> ID_CODEC = Codec.STRING.validate(id -> !id.isEmpty() && Identifier.isValidNamespace(id) ? DataResult.success(id)
            : DataResult.error(() -> "Invalid addon pack id '" + id + "', only lowercase letters, numbers, '_', '.' and '-' are allowed"));
    public static final Codec<AddonPackMetadataSection> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ID_CODEC.optionalFieldOf("id").forGetter(AddonPackMetadataSection::id),
            Codec.STRING.optionalFieldOf("version").forGetter(AddonPackMetadataSection::version)
    ).apply(instance, AddonPackMetadataSection::new));
    /**
     * Binds the codec to the section name "addonpack", so it is read from that key of the pack
     * metadata.
     */
    public static final MetadataSectionType<AddonPackMetadataSection> TYPE = new MetadataSectionType<>("addonpack", CODEC);

}
