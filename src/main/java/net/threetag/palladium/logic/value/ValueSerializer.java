/*
 * Pairs a value type with the map codec that reads and writes its fields.
 */
package net.threetag.palladium.logic.value;

import com.mojang.serialization.MapCodec;

public abstract class ValueSerializer<T extends Value> {

    public abstract MapCodec<T> codec();
}
