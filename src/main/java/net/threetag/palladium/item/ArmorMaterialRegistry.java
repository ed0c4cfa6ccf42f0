/*
 * Holds the single registry of armor materials. DIRECT_CODEC parses a material written out in
 * full, and CODEC refers to one that is already registered by its id, using the lookup in
 * MaterialRegistry.
 */
package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

import java.util.Map;

/**
 * Armor materials from addon packs, read from their "armor_material" folder.
 */
public class ArmorMaterialRegistry extends MaterialRegistry<ArmorMaterial> {

    /**
     * Only durability (which must be positive) and asset_id are required. A file giving just those
     * gets an empty defense map and zero enchantment value, toughness and knockback resistance,
     * and negative numbers fail decoding.
     */
    public static final Codec<ArmorMaterial> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("durability").forGetter(ArmorMaterial::durability),
            Codec.unboundedMap(ArmorType.CODEC, ExtraCodecs.NON_NEGATIVE_INT).optionalFieldOf("defense", Map.of()).forGetter(ArmorMaterial::defense),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("enchantment_value", 0).forGetter(ArmorMaterial::enchantmentValue),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("toughness", 0F).forGetter(ArmorMaterial::toughness),
            ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("knockback_resistance", 0F).forGetter(ArmorMaterial::knockbackResistance),
            Identifier.CODEC.fieldOf("asset_id").forGetter(ArmorMaterial::assetId)
    ).apply(instance, ArmorMaterial::new));

    /**
     * This must be initialised before CODEC below, because CODEC calls INSTANCE.byIdCodec() during
     * static initialisation and would hit a null reference if the order were swapped.
     */
    public static final ArmorMaterialRegistry INSTANCE = new ArmorMaterialRegistry();

    /**
     * An armor material by the id of its addon pack file.
     */
    public static final Codec<ArmorMaterial> CODEC = INSTANCE.byIdCodec();

    /**
     * The name given here shows up in lookup errors, such as "Unknown armor material 'x'", and in
     * the warning logged for duplicates.
     */
    private ArmorMaterialRegistry() {
        super("armor material", DIRECT_CODEC);
    }
}
