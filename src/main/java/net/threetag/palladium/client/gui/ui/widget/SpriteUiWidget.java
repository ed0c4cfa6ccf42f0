/*
 * Draws one GUI sprite that fills the widget's bounds, with optional rotation, scale and opacity.
 * Each of these is a FloatValueHolder that is evaluated against the data context on every frame.
 * The codec reads the sprite ID and the three holders, plus the shared widget properties. The
 * serializer supplies that codec and also describes the same fields for documentation. Each built
 * widget has its own TransformableWidgetState, which resolves the three values and applies
 * rotation and scale around the widget's centre.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;
import net.threetag.palladium.util.Alignment;

public class SpriteUiWidget extends RenderableUiWidget<TransformableWidgetState> {

    /**
     * When rotation, scale or opacity is omitted, it falls back to ZERO, ONE or ONE, the neutral
     * values that pushTransform and the opacity check are written around.
     */
    public static final MapCodec<SpriteUiWidget> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.fieldOf("sprite").forGetter(w -> w.sprite),
            FloatValueHolder.CODEC.optionalFieldOf("rotation", FloatValueHolder.ZERO).forGetter(w -> w.rotation),
            FloatValueHolder.CODEC.optionalFieldOf("scale", FloatValueHolder.ONE).forGetter(w -> w.scale),
            FloatValueHolder.CODEC.optionalFieldOf("opacity", FloatValueHolder.ONE).forGetter(w -> w.opacity),
            propertiesCodec()
    ).apply(instance, SpriteUiWidget::new));

    private final Identifier sprite;
    private final FloatValueHolder rotation;
    private final FloatValueHolder scale;
    private final FloatValueHolder opacity;

    public SpriteUiWidget(Identifier sprite, FloatValueHolder rotation, FloatValueHolder scale, FloatValueHolder opacity, UiWidgetProperties properties) {
        super(properties);
        this.sprite = sprite;
        this.rotation = rotation;
        this.scale = scale;
        this.opacity = opacity;
    }

    @Override
    public UiWidgetSerializer<?> getSerializer() {
        return UiWidgetSerializers.SPRITE;
    }

    @Override
    public TransformableWidgetState createRenderState() {
        // A new state is created for each built widget, so two on-screen copies of the same
        // definition never share resolved values.
        return new TransformableWidgetState();
    }

    @Override
    public void render(Minecraft mc, GuiGraphicsExtractor guiGraphics, DataContext data, TransformableWidgetState state, int x, int y, int width, int height, int mouseX, int mouseY, Alignment alignment) {
        // Interpolated opacity
        float opacity = state.getOpacity(this.opacity, data);

        // Opacity comes back clamped to 0..1, so 0 means fully invisible. Returning before
        // pushTransform means nothing has been pushed yet, so there is nothing to pop.
        if (opacity <= 0) {
            return;
        }

        // The transform is pushed before the blit, so the sprite is drawn rotated and scaled about
        // its centre while the blit itself still uses the widget's unscaled bounds.
        boolean transformed = state.pushTransform(guiGraphics, this.rotation, this.scale, data, x, y, width, height);

        // The tint is white with opacity as its alpha, so the sprite's colours stay unchanged and
        // only its transparency varies; for example, 0.5 draws it half transparent.
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, this.sprite, x, y, width, height, ARGB.white(opacity));

        if (transformed) {
            // The matrix is popped only when pushTransform reported a push, which keeps the pose
            // stack balanced for whatever is drawn afterwards.
            guiGraphics.pose().popMatrix();
        }
    }

    public static class Serializer extends UiWidgetSerializer<SpriteUiWidget> {

        @Override
        public MapCodec<SpriteUiWidget> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<UiWidget, SpriteUiWidget> builder, HolderLookup.Provider provider) {
            // The defaults listed here (0, 1, 1) repeat the ones in CODEC, so both must be changed
            // together.
            builder.setName("Sprite")
                    .setDescription("Renders a GUI sprite. Sprites are placed at 'assets/<namespace>/textures/gui/sprites/' and can use the scaling of their .mcmeta file (stretch, tile or nine_slice) to fill the widget.")
                    .add("sprite", TYPE_IDENTIFIER, "The sprite ID. For 'assets/mypack/textures/gui/sprites/frame.png' that's 'mypack:frame'.")
                    .addOptional("rotation", TYPE_FLOAT_VALUE, "Rotation in degrees, applied around the center of the widget", 0F)
                    .addOptional("scale", TYPE_FLOAT_VALUE, "Scale multiplier, applied around the center of the widget. Only affects rendering, the widget keeps its original bounds", 1F)
                    .addOptional("opacity", TYPE_FLOAT_VALUE, "Opacity between 0 (invisible) and 1 (fully opaque)", 1F)
                    .addExampleObject(new SpriteUiWidget(Identifier.fromNamespaceAndPath("mypack", "frame"), FloatValueHolder.ZERO, FloatValueHolder.ONE, FloatValueHolder.ONE, UiWidgetProperties.DEFAULT));
        }
    }
}
