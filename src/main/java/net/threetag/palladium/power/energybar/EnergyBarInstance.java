package net.threetag.palladium.power.energybar;

/**
 * An entity's energy bar of one of its powers.
 */
public class EnergyBarInstance {

    private final EnergyBarConfiguration configuration;
    private final Runnable onChange;
    private int value;
    private int overriddenMax = -1;

    public EnergyBarInstance(EnergyBarConfiguration configuration, Runnable onChange) {
        this.configuration = configuration;
        this.onChange = onChange;
        this.value = configuration.startValue();
    }

    public int get() {
        return this.value;
    }

    /**
     * The overridden maximum if one is set, else the maximum the power defines.
     */
    public int getMax() {
        return this.overriddenMax >= 0 ? this.overriddenMax : this.configuration.max();
    }

    public int getOverriddenMax() {
        return this.overriddenMax;
    }

    /**
     * Sets the value, kept within 0 and the maximum.
     */
    public void set(int value) {
        int clamped = Math.clamp(value, 0, this.getMax());
        if (clamped != this.value) {
            this.value = clamped;
            this.onChange.run();
        }
    }

    public void add(int amount) {
        this.set(this.value + amount);
    }

    /**
     * Replaces the maximum; -1 goes back to the power's own maximum. The value is kept within the new maximum.
     */
    public void setOverriddenMaxValue(int max) {
        this.overriddenMax = max;
        this.value = Math.min(this.value, this.getMax());
        this.onChange.run();
    }
}
