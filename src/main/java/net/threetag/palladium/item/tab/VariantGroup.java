package net.threetag.palladium.item.tab;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.item.multiverse.Universe;

import java.util.List;
import java.util.Optional;

/**
 * Items shown in a creative tab with every multiversal variant they have (only those of one universe, if given).
 */
public record VariantGroup(List<Identifier> items, Optional<ResourceKey<Universe>> universe) {
}
