package net.threetag.palladium.logic.value;

/**
 * The built-in value types, registered by {@link Value}. These instances are what each value's
 * getSerializer returns.
 */
public class ValueSerializers {

    public static final ValueSerializer<EnergyBarValue> ENERGY_BAR = new EnergyBarValue.Serializer();
    public static final ValueSerializer<FixedValue> FIXED = new FixedValue.Serializer();
}
