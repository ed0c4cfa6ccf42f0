/*
 * Renders an item with a model chosen per stack from its multiversal variant appearance. Each
 * stack's appearance id is resolved against the client level's registries and gets the variant
 * prefix. The model for that id is then baked on demand from the block model baker and cached per
 * id. When no id can be found, or baking fails, the context's missing-item model is used instead.
 * An Unbaked record carries the optional transformation and tints from the item definition and
 * turns them into this model during baking.
 */
package net.threetag.palladium.client.model.item;

import com.mojang.math.Transformation;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;

import org.joml.Matrix4fc;
import org.jspecify.annotations.Nullable;

public class MultiversalVariantItemModel implements ItemModel {

    private final Matrix4fc transformation;
    private final List<ItemTintSource> tints;
    private final BakingContext bakingContext;
    /**
     * Concurrent map because update may bake and insert models while other render calls read it.
     * Entries are never removed, so each id is baked at most once for this model's lifetime.
     */
    private final Map<Identifier, ItemModel> models = new ConcurrentHashMap<>();

    public MultiversalVariantItemModel(Matrix4fc transformation, List<ItemTintSource> tints, BakingContext bakingContext) {
        this.transformation = transformation;
        this.tints = tints;
        this.bakingContext = bakingContext;
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // Both this model and the chosen id go into the render state's identity, so stacks that
        // resolve to different variant models do not share an identity.
        output.appendModelIdentityElement(this);
        Identifier modelId = resolveModelId(item, level);
        if (modelId != null) {
            output.appendModelIdentityElement(modelId);
            // Failures are stored as the missing model as well, so a broken variant is logged once
            // and not retried on every frame.
            ItemModel model = this.models.computeIfAbsent(modelId, this::createModelOrMissing);
            model.update(output, item, resolver, displayContext, level, owner, seed);
        } else {
            this.bakingContext.missingItemModel().update(output, item, resolver, displayContext, level, owner, seed);
        }
    }

    @Nullable
    private static Identifier resolveModelId(ItemStack item, @Nullable ClientLevel level) {
        if (level == null) {
            return null;
        } else {
            MultiversalItemVariant.Appearance appearance = MultiversalItemVariant.resolve(level.registryAccess(), item);
            return appearance == null ? null : appearance.itemModel()
                    .map(id -> id.withPrefix(MultiversalVariantModels.MODEL_PREFIX))
                    .orElse(null);
        }
    }

    /**
     * Any exception from lookup, baking or atlas validation is caught here, so one bad model does
     * not break rendering of the item.
     */
    private ItemModel createModelOrMissing(Identifier modelId) {
        try {
            return this.createModel(modelId);
        } catch (Exception e) {
            Palladium.LOGGER.error("Failed to create multiversal variant item model {}", modelId, e);
            return this.bakingContext.missingItemModel();
        }
    }

    /**
     * Bakes the top-level geometry without rotation and reads render properties from the same
     * resolved model and texture slots. The quads are checked before they are wrapped with this
     * model's tints and composed transformation.
     */
    private ItemModel createModel(Identifier modelId) {
        ModelBaker blockModelBaker = this.bakingContext.blockModelBaker();
        ResolvedModel resolvedModel = blockModelBaker.getModel(modelId);
        TextureSlots textures = resolvedModel.getTopTextureSlots();
        QuadCollection quads = resolvedModel.bakeTopGeometry(textures, blockModelBaker, BlockModelRotation.IDENTITY);
        ModelRenderProperties properties = ModelRenderProperties.fromResolvedModel(blockModelBaker, resolvedModel, textures);
        validateAtlasUsage(quads.getAll());
        return new CuboidItemModelWrapper(this.tints, quads, properties, this.transformation);
    }

    /**
     * Every quad must use the same atlas as the first one, and that atlas must be the item or
     * block atlas. An empty quad list passes without checks.
     */
    private static void validateAtlasUsage(List<BakedQuad> quads) {
        Iterator<BakedQuad> quadIterator = quads.iterator();
        if (quadIterator.hasNext()) {
            Identifier atlasToUse = quadIterator.next().materialInfo().sprite().atlasLocation();

            while (quadIterator.hasNext()) {
                Identifier otherAtlas = quadIterator.next().materialInfo().sprite().atlasLocation();
                if (!otherAtlas.equals(atlasToUse)) {
                    throw new IllegalStateException("Multiple atlases used in model, expected " + atlasToUse + ", but also got " + otherAtlas);
                }
            }

            if (!atlasToUse.equals(TextureAtlas.LOCATION_ITEMS) && !atlasToUse.equals(TextureAtlas.LOCATION_BLOCKS)) {
                throw new IllegalArgumentException("Atlas " + atlasToUse + " can't be usef for item models");
            }
        }
    }

    /**
     * Decodes an optional "transformation" and a "tints" list, which defaults to empty when
     * absent.
     */
    public record Unbaked(Optional<Transformation> transformation, List<ItemTintSource> tints) implements ItemModel.Unbaked {
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Transformation.EXTENDED_CODEC.optionalFieldOf("transformation").forGetter(Unbaked::transformation),
                ItemTintSources.CODEC.listOf().optionalFieldOf("tints", List.of()).forGetter(Unbaked::tints)
        ).apply(i, Unbaked::new));

        public MapCodec<? extends ItemModel.Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public ItemModel bake(BakingContext context, Matrix4fc parentTransform) {
            // Composes the parent transform with this model's own transformation, if one is given,
            // and keeps the baking context for later lazy bakes.
            return new MultiversalVariantItemModel(Transformation.compose(parentTransform, this.transformation), this.tints, context);
        }

        /**
         * Variant model ids are only known once a stack is rendered. The ids under MODEL_PREFIX
         * are marked as dependencies by MultiversalVariantModels instead.
         */
        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {

        }
    }
}
