// Stand-in for the game's types of synced entity values (those the mod uses).
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

import java.util.function.UnaryOperator;

/**
 * Each holds only a copy function, without the game's network codec.
 */
public class EntityDataSerializers {

    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>(UnaryOperator.identity());
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(UnaryOperator.identity());
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>(UnaryOperator.identity());
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(UnaryOperator.identity());
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>(ItemStack::copy);
}
