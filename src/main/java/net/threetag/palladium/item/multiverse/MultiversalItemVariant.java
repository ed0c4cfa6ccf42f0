package net.threetag.palladium.item.multiverse;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.component.SlotDependentIdComponent;
import net.threetag.palladium.entity.PlayerSlot;
import net.threetag.palladium.item.tab.VariantGroup;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jetbrains.annotations.Nullable;

/**
 * A variant for one universe, mapping each category id to the appearance it gives items of that
 * category.
 */
public record MultiversalItemVariant(ResourceKey<Universe> universe, Map<Identifier, Appearance> categories) {

    public static final Codec<MultiversalItemVariant> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(PalladiumRegistryKeys.MULTIVERSE).fieldOf("universe").forGetter(MultiversalItemVariant::universe),
            Codec.unboundedMap(Identifier.CODEC, Appearance.CODEC).fieldOf("categories").forGetter(MultiversalItemVariant::categories)
    ).apply(instance, MultiversalItemVariant::new));

    public @Nullable Appearance forCategory(Identifier category) {
        return this.categories.get(category);
    }

    /**
     * Null when the variant registry is absent from the provider or the id is not registered.
     */
    public static @Nullable MultiversalItemVariant get(HolderLookup.Provider registries, ResourceKey<MultiversalItemVariant> id) {
        return registries.lookup(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT).flatMap(lookup -> lookup.get(id)).map(Holder::value).orElse(null);
    }

    /**
     * Null unless the stack has both a variant and a category, the variant is registered and it
     * defines that category.
     */
    public static @Nullable Appearance resolve(HolderLookup.Provider registries, ItemStack stack) {
        var variant = stack.get(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get());
        var category = stack.get(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get());
        if (variant == null || category == null) {
            return null;
        }
        var definition = get(registries, variant.variant());
        return definition == null ? null : definition.forCategory(category);
    }

    // Sets the variant on the stack and swaps the previous appearance's component overrides for
    // the new appearance's. The stack's item itself is not changed.
    public static void apply(HolderLookup.Provider registries, ItemStack stack, ResourceKey<MultiversalItemVariant> variant) {
        // Must be resolved before the variant component is overwritten. Otherwise it resolves to
        // the new appearance, and the old overrides are never reverted.
        var previous = resolve(registries, stack);
        stack.set(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get(), new ItemMultiversalVariant(variant));
        // Null when the new variant is unregistered or lacks the stack's category. The old
        // overrides are then all reverted and the empty patch adds nothing.
        var appliedAppearance = resolve(registries, stack);
        var desired = appliedAppearance == null ? DataComponentPatch.EMPTY : appliedAppearance.components();
        if (previous != null) {
            revert(stack, previous.components(), desired);
        }
        stack.applyComponents(desired);
    }

    // Reverts component overrides that belong to the *previous* variant. Only touches components
    // the previous patch changed, skips those the new patch also sets, and only resets ones that
    // are still exactly what the previous patch set.
    private static void revert(ItemStack stack, DataComponentPatch applied, DataComponentPatch desired) {
        for (var entry : applied.entrySet()) {
            var type = entry.getKey();
            // A removal entry (empty Optional) counts as still applied while the component is
            // absent. A value changed after the earlier apply no longer matches and is kept.
            if (desired.getPatch(type) != null || !Objects.equals(stack.get(type), entry.getValue().orElse(null))) {
                continue;
            }
            resetToDefault(stack, type);
        }
    }

    private static <T> void resetToDefault(ItemStack stack, DataComponentType<T> type) {
        // Read from the item, not the stack, so the reset goes back to the item's own default. The
        // component is removed when the item has none.
        var prototype = stack.getItem().components().get(type);
        if (prototype != null) {
            stack.set(type, prototype);
        } else {
            stack.remove(type);
        }
    }

    /**
     * False when no appearance resolves or it has no layers for this slot.
     */
    public static boolean hasRenderLayers(HolderLookup.Provider registries, ItemStack stack, PlayerSlot slot) {
        var appearance = resolve(registries, stack);
        return appearance != null && !appearance.renderLayers().forSlot(slot).isEmpty();
    }

    // All variants offering the given category, in stable (sorted) display order.
    public static List<ResourceKey<MultiversalItemVariant>> variantsForCategory(HolderLookup.Provider registries, Identifier category) {
        // Sorting by id string keeps the order independent of registry iteration. Empty list when
        // the registry is absent.
        return registries.lookup(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT)
                .map(lookup -> lookup.listElements()
                        .filter(ref -> ref.value().categories().containsKey(category))
                        .map(Holder.Reference::key)
                        .sorted(Comparator.comparing(key -> key.identifier().toString()))
                        .toList())
                .orElseGet(List::of);
    }

    public static String makeDescriptionId(Identifier id) {
        return Util.makeDescriptionId("palladium.multiversal_item_variant", id);
    }

    public static Component getTitle(Identifier id) {
        return Component.translatable(makeDescriptionId(id));
    }

    // Expands a VariantGroup into one stack per (multiverse variant × eligible item), flattened.
    // Categories come from the MULTIVERSAL_CATEGORY of the group's items, and each variant
    // contributes only the stacks that variant defines an appearance for.
    public static List<ItemStack> collectGroupedVariantStacks(HolderLookup.Provider registries, VariantGroup group) {
        var stacks = new ArrayList<ItemStack>();
        // Each variant stays a contiguous block.
        for (var variantGroup : collectVariantGroups(registries, group)) {
            stacks.addAll(variantGroup);
        }
        return stacks;
    }

    // The same expansion as collectGroupedVariantStacks, but split per multiverse variant (one
    // sub-list per variant).
    public static List<List<ItemStack>> collectVariantGroups(HolderLookup.Provider registries, VariantGroup group) {
        // Ids not present in the item registry are dropped without notice.
        var eligibleItems = group.items().stream()
                .filter(BuiltInRegistries.ITEM::containsKey)
                .map(BuiltInRegistries.ITEM::getValue)
                .toList();

        // category -> items dispatching on it, in group order
        var itemsByCategory = new LinkedHashMap<Identifier, List<Item>>();
        // category -> the original (base) multiverse variant (the MULTIVERSAL_VARIANT on the
        // group's own item). Used to merge all variants that derive from the same original into
        // one block.
        var defaultByCategory = new HashMap<Identifier, ResourceKey<MultiversalItemVariant>>();
        for (var item : eligibleItems) {
            // The category comes from the item's default components, so only items that carry one
            // by default take part.
            var category = item.components().get(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get());
            if (category == null) {
                continue;
            }
            itemsByCategory.computeIfAbsent(category, c -> new ArrayList<>()).add(item);
            var stampedVariant = item.components().get(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get());
            if (stampedVariant != null) {
                // putIfAbsent: the first item in group order with a stamped variant decides the
                // original for its category.
                defaultByCategory.putIfAbsent(category, stampedVariant.variant());
            }
        }
        if (itemsByCategory.isEmpty()) {
            return List.of();
        }

        var lookupOpt = registries.lookup(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT);
        if (lookupOpt.isEmpty()) {
            return List.of();
        }
        var variants = lookupOpt.get().listElements()
                .filter(ref -> group.universe().isEmpty() || ref.value().universe().equals(group.universe().get()))
                .filter(ref -> !Collections.disjoint(ref.value().categories().keySet(), itemsByCategory.keySet()))
                .toList();
        if (variants.isEmpty()) {
            return List.of();
        }

        // Group key = the id of the ORIGINAL variant this one derives from (its own id if it isn't
        // derived from anything). Variants sharing a defaultByCategory resolve to the same group
        // key and merge into one block.
        var groupKeyById = new HashMap<ResourceKey<MultiversalItemVariant>, ResourceKey<MultiversalItemVariant>>();
        for (var ref : variants) {
            groupKeyById.put(ref.key(), groupKey(ref.value(), defaultByCategory, ref.key()));
        }

        // Order by group key, then the original first within its group, then id; A–Z within a group.
        var ordered = variants.stream()
                .sorted(Comparator.comparing((Holder.Reference<MultiversalItemVariant> ref) -> groupKeyById.get(ref.key()).identifier().toString())
                        .thenComparingInt(ref -> ref.key().equals(groupKeyById.get(ref.key())) ? 0 : 1)
                        .thenComparing(ref -> ref.key().identifier().toString()))
                .toList();

        var result = new ArrayList<List<ItemStack>>();
        for (var variantRef : ordered) {
            var variantStacks = new ArrayList<ItemStack>();
            // A fresh stack already carries its item's default variant and category. apply
            // therefore reverts the stamped variant's overrides before adding this one's.
            // Categories without group items add nothing.
            for (var category : variantRef.value().categories().keySet()) {
                for (var item : itemsByCategory.getOrDefault(category, List.of())) {
                    var stack = new ItemStack(item);
                    apply(registries, stack, variantRef.key());
                    variantStacks.add(stack);
                }
            }
            // Order by equipment slot (helmet, chestplate, leggings, boots), keeping the original
            // (group) order within a slot.
            variantStacks.sort(Comparator.comparingInt(stack -> armorSlotOrder(stack.getItem())));
            // Variants that produce no stacks are left out, so every block is non-empty.
            if (!variantStacks.isEmpty()) {
                result.add(variantStacks);
            }
        }
        return result;
    }

    // 0 = helmet, 1 = chestplate, 2 = leggings, 3 = boots; non-equipment items sort last (but stay
    // grouped, since List#sort is stable).
    private static int armorSlotOrder(Item item) {
        var equippable = item.components().get(DataComponents.EQUIPPABLE);
        if (equippable == null) {
            return Integer.MAX_VALUE;
        }
        return switch (equippable.slot()) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            case FEET -> 3;
            default -> Integer.MAX_VALUE;
        };
    }

    // The id of the original (base) variant a variant derives from: the MULTIVERSAL_VARIANT on
    // one of its group's items. A variant is an original itself if none of its categories' source
    // items carry one, so its group key is its own id.
    private static ResourceKey<MultiversalItemVariant> groupKey(MultiversalItemVariant variant,
                                                                 Map<Identifier, ResourceKey<MultiversalItemVariant>> defaultByCategory,
                                                                 ResourceKey<MultiversalItemVariant> self) {
        // The first category in the variant's map order that has an original decides the group. A
        // variant spanning categories with different originals joins only that first one.
        for (var category : variant.categories().keySet()) {
            var def = defaultByCategory.get(category);
            if (def != null) {
                return def;
            }
        }
        return self;
    }

    public static Builder builder(ResourceKey<Universe> universe) {
        return new Builder(universe);
    }

    public static class Builder {
        private final ResourceKey<Universe> universe;
        private final Map<Identifier, Appearance> categories = new LinkedHashMap<>();

        private Builder(ResourceKey<Universe> universe) {
            this.universe = universe;
        }

        /**
         * Replaces any earlier appearance for the category, including components set through
         * component() or removeComponent().
         */
        public Builder category(Identifier category, Appearance appearance) {
            this.categories.put(category, appearance);
            return this;
        }

        public Builder category(Identifier category, SlotDependentIdComponent renderLayers, @Nullable Identifier itemModel) {
            return this.category(category, new Appearance(renderLayers, Optional.ofNullable(itemModel)));
        }

        public Builder category(Identifier category, Identifier itemModel) {
            // Keeps EMPTY's render layers, so the category has no layers for any slot.
            return this.category(category, new Appearance(Appearance.EMPTY.renderLayers(), Optional.of(itemModel)));
        }

        public Builder category(Identifier category, SlotDependentIdComponent renderLayers, @Nullable Identifier itemModel, DataComponentPatch components) {
            return this.category(category, new Appearance(renderLayers, Optional.ofNullable(itemModel), components));
        }

        public Builder category(Identifier category, Identifier itemModel, DataComponentPatch components) {
            return this.category(category, new Appearance(Appearance.EMPTY.renderLayers(), Optional.of(itemModel), components));
        }

        // Replaces the category's whole component patch.
        public Builder components(Identifier category, DataComponentPatch components) {
            return this.updateComponents(category, existing -> components);
        }

        // Sets (or overrides) a single component on the category's appearance.
        public <T> Builder component(Identifier category, DataComponentType<T> type, T value) {
            return this.updateComponents(category, patch -> rebuild(patch, builder -> builder.set(type, value)));
        }

        // Marks a single component as removed in the category's appearance.
        public <T> Builder removeComponent(Identifier category, DataComponentType<T> type) {
            return this.updateComponents(category, patch -> rebuild(patch, builder -> builder.remove(type)));
        }

        private Builder updateComponents(Identifier category, UnaryOperator<DataComponentPatch> updater) {
            // A missing category starts from EMPTY, so components can be set before category(...).
            // A later category(...) call discards them.
            var appearance = this.categories.getOrDefault(category, Appearance.EMPTY);
            this.categories.put(category, appearance.withComponents(updater.apply(appearance.components())));
            return this;
        }

        private static DataComponentPatch rebuild(DataComponentPatch patch, Consumer<DataComponentPatch.Builder> addition) {
            var builder = DataComponentPatch.builder();
            for (var entry : patch.entrySet()) {
                // The cast holds because the type and value come from the same entry.
                var type = (DataComponentType<Object>) entry.getKey();
                entry.getValue().ifPresentOrElse(value -> builder.set(type, value), () -> builder.remove(type));
            }
            // Runs after the copy, so it overrides any existing entry for the same type.
            addition.accept(builder);
            return builder.build();
        }

        public MultiversalItemVariant build() {
            // Copied, so later builder calls never change a variant already built.
            return new MultiversalItemVariant(this.universe, Collections.unmodifiableMap(new LinkedHashMap<>(this.categories)));
        }
    }

    public record Appearance(SlotDependentIdComponent renderLayers,
                             Optional<Identifier> itemModel,
                             DataComponentPatch components) {

        /**
         * No render layers, no item model and an empty patch. These match the defaults CODEC uses
         * for missing fields.
         */
        public static final Appearance EMPTY = new Appearance(new SlotDependentIdComponent(Map.of()), Optional.empty());

        public static final Codec<Appearance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                SlotDependentIdComponent.CODEC.optionalFieldOf("render_layers", new SlotDependentIdComponent(Map.of())).forGetter(Appearance::renderLayers),
                Identifier.CODEC.optionalFieldOf("item_model").forGetter(Appearance::itemModel),
                DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(Appearance::components)
        ).apply(instance, Appearance::new));

        public Appearance(SlotDependentIdComponent renderLayers, Optional<Identifier> itemModel) {
            this(renderLayers, itemModel, DataComponentPatch.EMPTY);
        }

        public Appearance withComponents(DataComponentPatch components) {
            return new Appearance(this.renderLayers, this.itemModel, components);
        }
    }

}
