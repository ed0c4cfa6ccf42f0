package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.StringRepresentable;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.TrueCondition;
import net.threetag.palladium.logic.context.DataContext;

import java.util.Optional;

/**
 * When an ability is unlocked and when it is enabled, given as its "conditions" object: an "unlocking" and an
 * "enabling" condition, and optionally the "key" that enables it: "held" enables it while the ability key is
 * held down, "toggle" switches it on and off with each press.
 */
public record AbilityStateManager(Condition unlocking, Condition enabling, Optional<KeyBehaviour> key) {

    public static final AbilityStateManager EMPTY = new AbilityStateManager(TrueCondition.INSTANCE, TrueCondition.INSTANCE, Optional.empty());

    public static final Codec<AbilityStateManager> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Condition.CODEC.optionalFieldOf("unlocking", TrueCondition.INSTANCE).forGetter(AbilityStateManager::unlocking),
            Condition.CODEC.optionalFieldOf("enabling", TrueCondition.INSTANCE).forGetter(AbilityStateManager::enabling),
            KeyBehaviour.CODEC.optionalFieldOf("key").forGetter(AbilityStateManager::key)
    ).apply(instance, AbilityStateManager::new));

    public boolean isUnlocked(DataContext context) {
        return this.unlocking.test(context);
    }

    /**
     * @param keyActive whether the key holds the ability on (held down, or toggled on)
     */
    public boolean isEnabled(DataContext context, boolean keyActive) {
        return (this.key.isEmpty() || keyActive) && this.enabling.test(context);
    }

    public enum KeyBehaviour implements StringRepresentable {
        HELD("held"), TOGGLE("toggle");

        public static final Codec<KeyBehaviour> CODEC = StringRepresentable.fromEnum(KeyBehaviour::values);

        private final String name;

        KeyBehaviour(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }
}
