/*
 * Draws a texture-based progress bar whose filled texture is cropped to the ratio of value to
 * max_value. The codec reads every setting as a value holder, which is evaluated against the
 * DataContext on each render call. render first resolves opacity, where zero stops all drawing. It
 * then draws the optional background at full size, computes and clamps the progress ratio, and
 * blits only the filled portion. That portion is anchored to the edge chosen by Direction. A
 * per-widget State supplied through createRenderState carries InterpolatedValue objects for
 * opacity and progress across frames. The nested Serializer exposes the codec and builds the
 * documentation entry.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.client.util.InterpolatedValue;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;
import net.threetag.palladium.logic.value.holder.IntValueHolder;
import net.threetag.palladium.texture.TextureSource;
import net.threetag.palladium.util.Alignment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressBarUiWidget extends RenderableUiWidget<ProgressBarUiWidget.State> {

    /**
     * value, max_value and filled_texture are required. The other keys fall back to defaults: no
     * background, left-to-right, u and v at 0, a 256 by 256 texture and opacity 1. An absent
     * background_texture decodes to null through orElse.
     */
    public static final MapCodec<ProgressBarUiWidget> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            IntValueHolder.CODEC.fieldOf("value").forGetter(w -> w.value),
            IntValueHolder.CODEC.fieldOf("max_value").forGetter(w -> w.maxValue),
            ClientTextureSources.CODEC.optionalFieldOf("background_texture").forGetter(w -> Optional.ofNullable(w.background)),
            ClientTextureSources.CODEC.fieldOf("filled_texture").forGetter(w -> w.filled),
            Direction.CODEC.optionalFieldOf("direction", Direction.LEFT_TO_RIGHT).forGetter(w -> w.direction),
            IntValueHolder.CODEC.optionalFieldOf("u", IntValueHolder.ZERO).forGetter(w -> w.u),
            IntValueHolder.CODEC.optionalFieldOf("v", IntValueHolder.ZERO).forGetter(w -> w.v),
            IntValueHolder.CODEC.optionalFieldOf("texture_width", IntValueHolder._256).forGetter(w -> w.texWidth),
            IntValueHolder.CODEC.optionalFieldOf("texture_height", IntValueHolder._256).forGetter(w -> w.texHeight),
            FloatValueHolder.CODEC.optionalFieldOf("opacity", FloatValueHolder.ONE).forGetter(w -> w.opacity),
            propertiesCodec()
    ).apply(instance, (value, maxValue, background, filled, direction, u, v, texWidth, texHeight, opacity, properties) ->
            new ProgressBarUiWidget(value, maxValue, background.orElse(null), filled, direction, u, v, texWidth, texHeight, opacity, properties)));

    /**
     * Each numeric setting is a holder rather than a plain number, so it is evaluated per frame
     * against the DataContext passed to render.
     */
    private final IntValueHolder value;
    private final IntValueHolder maxValue;
    @Nullable
    private final TextureSource background;
    private final TextureSource filled;
    private final Direction direction;
    private final IntValueHolder u;
    private final IntValueHolder v;
    private final IntValueHolder texWidth;
    private final IntValueHolder texHeight;
    private final FloatValueHolder opacity;

    /**
     * Holds the decoded settings without checking them. Ranges are enforced only later in render
     * by clamping.
     */
    public ProgressBarUiWidget(IntValueHolder value, IntValueHolder maxValue, @Nullable TextureSource background, TextureSource filled, Direction direction, IntValueHolder u, IntValueHolder v, IntValueHolder texWidth, IntValueHolder texHeight, FloatValueHolder opacity, UiWidgetProperties properties) {
        super(properties);
        this.value = value;
        this.maxValue = maxValue;
        this.background = background;
        this.filled = filled;
        this.direction = direction;
        this.u = u;
        this.v = v;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.opacity = opacity;
    }

    /**
     * Convenience form for fixed texture paths: each Identifier is wrapped with
     * TextureSource.path, and a null background stays null.
     */
    public ProgressBarUiWidget(IntValueHolder value, IntValueHolder maxValue, @Nullable Identifier background, Identifier filled, Direction direction, IntValueHolder u, IntValueHolder v, IntValueHolder texWidth, IntValueHolder texHeight, FloatValueHolder opacity, UiWidgetProperties properties) {
        this(value, maxValue, background != null ? TextureSource.path(background) : null, TextureSource.path(filled), direction, u, v, texWidth, texHeight, opacity, properties);
    }

    @Override
    public UiWidgetSerializer<?> getSerializer() {
        return UiWidgetSerializers.PROGRESS_BAR;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void render(Minecraft minecraft, GuiGraphicsExtractor graphics, DataContext dataContext, State renderState, int x, int y, int width, int height, int mouseX, int mouseY, Alignment alignment) {
        // The opacity holder is read through the State's interpolated value with 1 as the
        // fallback, then clamped to 0..1 so overshoot cannot produce an invalid alpha.
        float opacity = Mth.clamp(renderState.opacity.get(this.opacity, dataContext, 1F), 0, 1);

        // Fully transparent bars skip everything, including the background, so no texture lookups
        // happen.
        if (opacity <= 0) {
            return;
        }

        // The fallbacks passed here match the codec defaults, so an unresolvable holder behaves
        // like an omitted key.
        int u = this.u.get(dataContext, 0);
        int v = this.v.get(dataContext, 0);
        int texWidth = this.texWidth.get(dataContext, 256);
        int texHeight = this.texHeight.get(dataContext, 256);
        // The tint is white carrying only the opacity as alpha, so both textures keep their own
        // colours and only fade.
        int color = ARGB.white(opacity);

        // The background is drawn over the whole widget area from the same u and v as the fill. A
        // null source or an unresolved texture simply leaves the area bare.
        if (this.background != null) {
            Identifier backgroundTexture = this.background.getTexture(dataContext);
            if (backgroundTexture != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, backgroundTexture, x, y, u, v, width, height, texWidth, texHeight, color);
            }
        }

        // A max of 0 or less yields progress 0 instead of dividing by zero or flipping the sign.
        // For example, value 30 with max 120 gives 0.25, and value 150 with max 120 clamps to 1.
        int maxValue = this.maxValue.get(dataContext, 0);
        float progress = maxValue <= 0 ? 0F : Mth.clamp((float) this.value.get(dataContext, 0) / maxValue, 0, 1);
        // The raw ratio is passed through the State's interpolated value and clamped again, so
        // whatever that object returns stays within 0..1.
        progress = Mth.clamp(renderState.progress.get(progress), 0, 1);

        // An empty bar draws only the background.
        if (progress <= 0) {
            return;
        }

        // An unresolvable filled texture leaves just the background visible without raising an
        // error.
        Identifier filledTexture = this.filled.getTexture(dataContext);
        if (filledTexture == null) {
            return;
        }

        // Only the axis of travel is scaled. With width 100 and progress 0.25, a horizontal bar
        // fills 25 pixels wide at full height, and a vertical bar keeps width 100 and scales the
        // height instead.
        int filledWidth = this.direction.vertical() ? width : Math.round(width * progress);
        int filledHeight = this.direction.vertical() ? Math.round(height * progress) : height;

        // Rounding can reach 0 for very small progress, for example width 100 times 0.004 rounds
        // to 0, and a zero-sized blit is skipped.
        if (filledWidth <= 0 || filledHeight <= 0) {
            return;
        }

        // Right-to-left and bottom-to-top bars anchor the fill to the far edge. With width 100 and
        // filled width 25, the offset is 75. The same offset is added to u and v in the blit, so
        // the visible slice is the matching region of the texture rather than its start.
        int offsetX = this.direction == Direction.RIGHT_TO_LEFT ? width - filledWidth : 0;
        int offsetY = this.direction == Direction.BOTTOM_TO_TOP ? height - filledHeight : 0;

        // Left-to-right and top-to-bottom keep both offsets at 0, drawing from the top-left corner
        // of the area and of the texture region.
        graphics.blit(RenderPipelines.GUI_TEXTURED, filledTexture, x + offsetX, y + offsetY, u + offsetX, v + offsetY, filledWidth, filledHeight, texWidth, texHeight, color);
    }

    /**
     * Per-instance render state created by createRenderState. It keeps the two interpolated values
     * alive between frames so they are not recreated on each render call.
     */
    public static class State {

        private final InterpolatedValue progress = new InterpolatedValue();
        private final InterpolatedValue opacity = new InterpolatedValue();

    }

    /**
     * Serialized by the lower-case names below through StringRepresentable.fromEnum. The names are
     * the strings accepted for the direction key.
     */
    public enum Direction implements StringRepresentable {

        LEFT_TO_RIGHT("left_to_right"), RIGHT_TO_LEFT("right_to_left"), BOTTOM_TO_TOP("bottom_to_top"), TOP_TO_BOTTOM("top_to_bottom");

        public static final Codec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);

        private final String name;

        Direction(String name) {
            this.name = name;
        }

        /**
         * Vertical directions scale the height, and horizontal ones scale the width.
         */
        public boolean vertical() {
            return this == BOTTOM_TO_TOP || this == TOP_TO_BOTTOM;
        }

        @Override
        public @NotNull String getSerializedName() {
            return name;
        }
    }

    /**
     * Exposes the shared CODEC and documents every key. The documented defaults match the codec
     * defaults and the render fallbacks.
     */
    public static class Serializer extends UiWidgetSerializer<ProgressBarUiWidget> {

        @Override
        public MapCodec<ProgressBarUiWidget> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<UiWidget, ProgressBarUiWidget> builder, HolderLookup.Provider provider) {
            // The example uses value 0 and max 100, so it renders as an empty bar over its
            // background with default texture size and full opacity.
            builder.setName("Progress Bar")
                    .setDescription("Renders a progress bar, where the filled texture is cut off according to the current value.")
                    .add("value", TYPE_INT_VALUE, "The current value of the bar.")
                    .add("max_value", TYPE_INT_VALUE, "The value at which the bar is full. Values of 0 or less leave the bar empty.")
                    .add("filled_texture", TYPE_ANY_TEXTURE, "Texture path/dynamic texture for the filled part of the bar.")
                    .addOptional("background_texture", TYPE_ANY_TEXTURE, "Texture path/dynamic texture drawn behind the filled part. If not set, only the filled part is drawn.")
                    .addOptional("direction", SettingType.enumList(Direction.values()), "The direction in which the bar fills up.", Direction.LEFT_TO_RIGHT.getSerializedName())
                    .addOptional("u", TYPE_INT_VALUE, "U-position on the textures where to start drawing from", 0)
                    .addOptional("v", TYPE_INT_VALUE, "V-position on the textures where to start drawing from", 0)
                    .addOptional("texture_width", TYPE_INT_VALUE, "Total width of the texture files", 256)
                    .addOptional("texture_height", TYPE_INT_VALUE, "Total height of the texture files", 256)
                    .addOptional("opacity", TYPE_FLOAT_VALUE, "Opacity between 0 (invisible) and 1 (fully opaque)", 1F)
                    .addExampleObject(new ProgressBarUiWidget(
                            IntValueHolder.ZERO, new IntValueHolder(100),
                            Identifier.fromNamespaceAndPath("mypack", "textures/gui/progress_bar_background.png"),
                            Identifier.fromNamespaceAndPath("mypack", "textures/gui/progress_bar_filled.png"),
                            Direction.LEFT_TO_RIGHT,
                            IntValueHolder.ZERO, IntValueHolder.ZERO,
                            IntValueHolder._256, IntValueHolder._256,
                            FloatValueHolder.ONE,
                            UiWidgetProperties.DEFAULT
                    ));
        }
    }
}
