/*
 * Keeps one InterpolatedValue for each of rotation, scale and opacity, so a widget resolves these
 * holders through the same objects on every frame. Opacity is clamped for use as an alpha.
 * Rotation and scale become a pose-matrix transform centred on the given bounds.
 */
package net.threetag.palladium.client.gui.ui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.threetag.palladium.client.util.InterpolatedValue;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;

public class TransformableWidgetState {

    private final InterpolatedValue rotation = new InterpolatedValue();
    private final InterpolatedValue scale = new InterpolatedValue();
    private final InterpolatedValue opacity = new InterpolatedValue();

    public float getOpacity(FloatValueHolder opacity, DataContext data) {
        // Clamping keeps the alpha valid; for example, 1.4 becomes 1 and -0.2 becomes 0.
        return Mth.clamp(this.opacity.get(opacity, data, 1F), 0F, 1F);
    }

    /**
     * Applies the given rotation and scale (around the center of the given bounds). Returns whether a transform
     * was pushed and needs to be popped again afterwards.
     */
    public boolean pushTransform(GuiGraphicsExtractor guiGraphics, FloatValueHolder rotation, FloatValueHolder scale, DataContext data, int x, int y, int width, int height) {
        float rotationValue = this.rotation.get(rotation, data, 0F);
        float scaleValue = this.scale.get(scale, data, 1F);

        // This is an exact float comparison: only a rotation of exactly 0 together with a scale of
        // exactly 1 skips the push, and the caller must pop only when true is returned.
        if (rotationValue == 0F && scaleValue == 1F) {
            return false;
        }

        // Dividing by 2F keeps odd sizes centred on a half pixel; for example, x=10 and width=5
        // give a centre of 12.5.
        float centerX = x + width / 2F;
        float centerY = y + height / 2F;
        guiGraphics.pose().pushMatrix();
        // Moving to the centre, rotating and scaling, then moving back by the same amount makes
        // both operations pivot on the bounds' centre instead of the screen origin.
        guiGraphics.pose().translate(centerX, centerY);

        if (rotationValue != 0F) {
            // The configured value is in degrees, but rotate expects radians.
            guiGraphics.pose().rotate((float) Math.toRadians(rotationValue));
        }

        if (scaleValue != 1F) {
            guiGraphics.pose().scale(scaleValue, scaleValue);
        }

        guiGraphics.pose().translate(-centerX, -centerY);
        return true;
    }
}
