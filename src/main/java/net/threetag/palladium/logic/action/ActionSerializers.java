package net.threetag.palladium.logic.action;

/**
 * The built-in action types, registered by {@link Action}. These instances are what each action's
 * getSerializer returns.
 */
public class ActionSerializers {

    public static final ActionSerializer<EnergyBarAction> ENERGY_BAR = new EnergyBarAction.Serializer();
    public static final ActionSerializer<AsSourceAction> AS_SOURCE = new AsSourceAction.Serializer();
}
