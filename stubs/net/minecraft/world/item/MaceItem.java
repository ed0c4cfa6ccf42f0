// Stand-in for the game's mace: its default attack attributes and tool properties, and its smash attack.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.threetag.palladium.item.PalladiumMaceItem;

public class MaceItem extends Item {

    public MaceItem(Properties properties) {
        super(properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, 5.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -3.4, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    public static Tool createToolProperties() {
        return new Tool(1.0F, 2);
    }

    /**
     * A smash needs a fall beyond the threshold, and no gliding.
     */
    public static boolean canSmashAttack(LivingEntity attacker) {
        var mace = PalladiumMaceItem.of(attacker); // mod hook
        return attacker.fallDistance > PalladiumMaceItem.smashThreshold(mace, 1.5) && (!attacker.fallFlying || PalladiumMaceItem.allowFallFlyingSmash(mace)); // mod hook
    }

    /**
     * A smash adds 4 damage per block fallen.
     */
    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity attacker) || !canSmashAttack(attacker)) {
            return 0F;
        }
        var mace = PalladiumMaceItem.of(attacker); // mod hook
        return (float) attacker.fallDistance * 4F * PalladiumMaceItem.damageMultiplier(mace) + PalladiumMaceItem.densityBonus(mace, source); // mod hook
    }

    /**
     * After a smash the entities around the target are knocked away, harder after a heavy fall, the attacker's fall
     * ends and a wind burst launches it up.
     */
    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!canSmashAttack(attacker) || !(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        var mace = PalladiumMaceItem.of(attacker); // mod hook
        double radius = PalladiumMaceItem.knockbackRadius(mace, 3.5); // mod hook
        int heavy = attacker.fallDistance > PalladiumMaceItem.heavyThreshold(mace, 5.0) ? PalladiumMaceItem.heavyKnockbackFactor(mace, 2) : 1; // mod hook
        for (var other : level.getEntities(attacker, target.getBoundingBox().inflate(radius))) {
            double distance = other.position().distanceTo(target.position());
            if (other != target && other instanceof LivingEntity living && distance <= radius) {
                var away = other.position().subtract(target.position());
                living.knockback((radius - distance) * PalladiumMaceItem.knockbackFactor(mace, 0.7) * heavy, -away.x, -away.z); // mod hook
            }
        }
        if (PalladiumMaceItem.resetFallDistanceEnabled(mace)) { // mod hook
            attacker.resetFallDistance();
        }
        if (PalladiumMaceItem.overridesWindBurst(stack)) { // mod hook
            attacker.push(0, 0.5 * mace.windBurstLevel(), 0);
        }
    }
}
