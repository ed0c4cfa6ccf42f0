// Stand-in for the game's advancement criterion trigger.
package net.minecraft.advancements;

public interface CriterionTrigger<T> {
}
