/*
 * Pairs a condition type with the map codec that reads and writes its fields.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.MapCodec;

public abstract class ConditionSerializer<T extends Condition> {

    public abstract MapCodec<T> codec();
}
