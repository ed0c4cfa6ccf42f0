/*
 * Pairs an action type with the map codec that reads and writes its fields.
 */
package net.threetag.palladium.logic.action;

import com.mojang.serialization.MapCodec;

public abstract class ActionSerializer<T extends Action> {

    public abstract MapCodec<T> codec();
}
