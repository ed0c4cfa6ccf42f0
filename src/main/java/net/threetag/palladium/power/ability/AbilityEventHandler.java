/*
 * Connects guard and combo attack abilities to the game's events. Guarding cancels attacks and
 * interactions. On the server, a guard blocks incoming damage and a combo adds bonus damage.
 * Swings at a living target move a combo forward, while clicks on blocks or on empty air reset it,
 * with the empty-air case sent from the client in a packet.
 */
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.network.ResetComboPacket;

/**
 * Joins the abilities to the game's attack, damage and click events.
 */
@EventBusSubscriber(modid = "palladium")
public class AbilityEventHandler {

    @SubscribeEvent
    static void onAttack(AttackEntityEvent e) {
        Player player = e.getEntity();
        // While the guard blocks actions, the attack is cancelled before any combo logic can run.
        if (GuardAbility.isBlockingActions(player)) {
            e.setCanceled(true);
            return;
        }
        var combo = ComboAttackAbility.getTopPriorityInstance(player);
        // The combo only advances on the server, and only for living targets.
        if (combo != null && !player.level().isClientSide() && e.getTarget() instanceof LivingEntity target) {
            combo.getAbility().onSwing(player, combo, target);
        }
    }

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent e) {
        var entity = e.getEntity();
        // The first enabled guard that can block this source absorbs the hit and cancels all of
        // it. The return keeps any other guards and the combo bonus from applying.
        for (AbilityInstance<GuardAbility> guard : AbilityUtil.getEnabledInstances(entity, AbilitySerializers.GUARD.get())) {
            if (GuardAbility.canBlock(guard, entity, e.getSource())) {
                GuardAbility.absorb(guard, e.getAmount());
                e.setCanceled(true);
                guard.getAbility().playBlockSound(entity);
                // Knockback only goes to a living direct attacker, so for example the shooter of a
                // projectile is not knocked back.
                if (e.getSource().getDirectEntity() instanceof LivingEntity attacker) {
                    guard.getAbility().knockbackAttacker(entity, attacker);
                }
                return;
            }
        }

        // The bonus is taken from the attacker's combo for this victim's id. It uses the source
        // entity, so a projectile's owner can count.
        if (e.getSource().getEntity() instanceof LivingEntity attacker) {
            var combo = ComboAttackAbility.getTopPriorityInstance(attacker);
            if (combo != null) {
                e.setAmount(e.getAmount() + ComboAttackAbility.consumeFinalBonus(combo, entity.getId()));
            }
        }
    }

    @SubscribeEvent
    static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        // The combo reset below still runs even when the click is cancelled.
        cancelWhileGuarding(e, e.getEntity());
        var combo = ComboAttackAbility.getTopPriorityInstance(e.getEntity());
        if (combo != null && !e.getEntity().level().isClientSide()) {
            ComboAttackAbility.resetCombo(combo);
        }
    }

    /**
     * A swing at nothing only happens on the client, which tells the server so a combo starts over.
     */
    @SubscribeEvent
    static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty e) {
        // Only a player who has a combo ability sends the packet, which spares the server the
        // traffic for everyone else.
        if (ComboAttackAbility.getTopPriorityInstance(e.getEntity()) != null) {
            PacketDistributor.sendToServer(new ResetComboPacket());
        }
    }

    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        cancelWhileGuarding(e, e.getEntity());
    }

    @SubscribeEvent
    static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        cancelWhileGuarding(e, e.getEntity());
    }

    @SubscribeEvent
    static void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        cancelWhileGuarding(e, e.getEntity());
    }

    @SubscribeEvent
    static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific e) {
        cancelWhileGuarding(e, e.getEntity());
    }

    private static void cancelWhileGuarding(ICancellableEvent event, Player player) {
        // This is shared by every interaction event, and it cancels the event only while the guard
        // blocks actions.
        if (GuardAbility.isBlockingActions(player)) {
            event.setCanceled(true);
        }
    }
}
