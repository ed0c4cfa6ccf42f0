package net.threetag.palladium.client.util;

import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;

/**
 * A value drawn on screen that slides to a new target over a few frames instead of jumping.
 */
public class InterpolatedValue {

    private float value;
    private boolean started;

    /**
     * A value that is not a number (NaN) is replaced by the fallback.
     */
    public float get(FloatValueHolder holder, DataContext context, float fallback) {
        float target = holder.get(context);
        return this.get(Float.isNaN(target) ? fallback : target);
    }

    /**
     * The first call starts at the target; later calls move halfway to it each frame.
     */
    public float get(float target) {
        if (!this.started) {
            this.started = true;
            this.value = target;
        } else {
            this.value += (target - this.value) / 2F;
            if (Math.abs(target - this.value) < 0.001F) {
                this.value = target;
            }
        }

        return this.value;
    }
}
