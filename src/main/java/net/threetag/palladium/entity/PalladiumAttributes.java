package net.threetag.palladium.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "palladium")
public class PalladiumAttributes {

    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "palladium");

    /**
     * A pseudo attribute for the damage of an empty-handed punch.
     * This attribute is only added to entity types that have the attribute {@link Attributes#ATTACK_DAMAGE}.
     */
    public static final DeferredHolder<Attribute, Attribute> PUNCH_DAMAGE = ATTRIBUTES.register("punch_damage", () -> new RangedAttribute("attribute.name.palladium.punch_damage", 0, 0, 2048));

    /**
     * A pseudo attribute that multiplies the exhaustion a player gains.
     * This attribute only exists for players.
     */
    public static final DeferredHolder<Attribute, Attribute> HUNGER_MULTIPLIER = ATTRIBUTES.register("hunger_multiplier", () -> new RangedAttribute("attribute.name.palladium.hunger_multiplier", 1, 0, 100).setSyncable(true).setSentiment(Attribute.Sentiment.NEGATIVE));

    @SubscribeEvent
    static void modifyAttributes(EntityAttributeModificationEvent e) {
        for (EntityType<? extends LivingEntity> type : e.getTypes()) {
            // Every type with attack damage gets punch damage. The has() check avoids adding it
            // twice.
            if (e.has(type, Attributes.ATTACK_DAMAGE) && !e.has(type, PUNCH_DAMAGE)) {
                e.add(type, PUNCH_DAMAGE);
            }
        }

        // Players always receive the hunger multiplier.
        if (!e.has(EntityType.PLAYER, HUNGER_MULTIPLIER)) {
            e.add(EntityType.PLAYER, HUNGER_MULTIPLIER);
        }
    }

    public static double getPunchDamage(LivingEntity entity) {
        // This is non-zero only with an empty main hand and the attribute present. Its default is
        // 0 and its maximum is 2048.
        return entity.getMainHandItem().isEmpty() && entity.getAttributes().hasAttribute(PUNCH_DAMAGE) ? entity.getAttributeValue(PUNCH_DAMAGE) : 0F;
    }

    /**
     * Applies the player's hunger multiplier if the {@link #HUNGER_MULTIPLIER} attribute exists,
     * otherwise returns the amount as-is.
     */
    public static float applyHungerMultiplier(Player player, float amount) {
        // The default of 1 leaves exhaustion unchanged. A value of 0.5 turns 0.1 into 0.05, and
        // the allowed range is 0 to 100.
        return player.getAttributes().hasAttribute(HUNGER_MULTIPLIER) ? (float) (amount * player.getAttributeValue(HUNGER_MULTIPLIER)) : amount;
    }

}
