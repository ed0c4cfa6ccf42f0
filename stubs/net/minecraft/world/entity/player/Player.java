// Stand-in for the game's player: a named avatar with an inventory, a game mode, exhaustion and a melee attack.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import org.jetbrains.annotations.Nullable;

/**
 * The game mode stays survival and the skin stays wide here, as neither field has a setter, while
 * the game sets both per player.
 */
public abstract class Player extends Avatar {

    private final String name;
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;
    private final PlayerSkin skin = new PlayerSkin(PlayerModelType.WIDE);
    private float exhaustionLevel;
    public @Nullable InteractionHand swingingArm;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    protected String getName() {
        return this.name;
    }

    public PlayerSkin getSkin() {
        return this.skin;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.getItem(this.inventory.getSelectedSlot());
            case OFFHAND -> this.inventory.getItem(Inventory.SLOT_OFFHAND);
            case FEET, LEGS, CHEST, HEAD -> this.inventory.getItem(36 + slot.ordinal() - EquipmentSlot.FEET.ordinal());
            default -> super.getItemBySlot(slot);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> this.inventory.setItem(this.inventory.getSelectedSlot(), stack);
            case OFFHAND -> this.inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            case FEET, LEGS, CHEST, HEAD -> this.inventory.setItem(36 + slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
            default -> super.setItemSlot(slot, stack);
        }
    }

    public boolean isCreative() {
        return this.gameMode == GameType.CREATIVE;
    }

    public GameType getGameMode() {
        return this.gameMode;
    }

    @Override
    public boolean isSpectator() {
        return this.gameMode == GameType.SPECTATOR;
    }

    public boolean mayBuild() {
        return this.gameMode != GameType.ADVENTURE && !this.isSpectator();
    }

    /**
     * This only records the hand, while the game also starts the arm swing animation.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        this.swingingArm = hand;
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / this.getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((this.attackStrengthTicker + partialTick) / this.getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    /**
     * Uses a fixed reach of 3 blocks, where the game reads the player's entity interaction range
     * attribute.
     */
    public boolean isWithinEntityInteractionRange(Entity target, double leeway) {
        var box = target.getBoundingBox();
        var eye = this.getEyePosition();
        double dx = Math.max(Math.max(box.minX - eye.x, 0), eye.x - box.maxX);
        double dy = Math.max(Math.max(box.minY - eye.y, 0), eye.y - box.maxY);
        double dz = Math.max(Math.max(box.minZ - eye.z, 0), eye.z - box.maxZ);
        return dx * dx + dy * dy + dz * dz < Math.pow(3.0 + leeway, 2);
    }

    public float getExhaustionLevel() {
        return this.exhaustionLevel;
    }

    /**
     * Adds to a plain field for every player, while the game skips invulnerable players and the
     * client side.
     */
    public void causeFoodExhaustion(float exhaustion) {
        exhaustion = PalladiumAttributes.applyHungerMultiplier(this, exhaustion); // mod hook
        this.exhaustionLevel += exhaustion;
    }

    /**
     * A melee attack: the attack event first, then the target is hurt by the player's attack damage, scaled by
     * how charged the attack is, plus the weapon's bonus; a hit lets the weapon act after it.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE) * EntitySizeChangeHandler.get(this).getDamageMultiplier(); // mod hook
        damage += (float) PalladiumAttributes.getPunchDamage(this) * EntitySizeChangeHandler.get(this).getPunchDamageMultiplier(); // mod hook
        float scale = this.getAttackStrengthScale(0.5F);
        damage *= 0.2F + scale * scale * 0.8F;
        var weapon = this.getWeaponItem();
        var source = this.damageSources().playerAttack(this);
        if (!weapon.isEmpty()) {
            damage += weapon.getItem().getAttackDamageBonus(target, damage, source);
        }
        this.resetAttackStrengthTicker();
        if (target instanceof LivingEntity living && this.level() instanceof ServerLevel level) {
            if (living.hurtServer(level, source, damage) && !weapon.isEmpty()) {
                weapon.getItem().postHurtEnemy(weapon, living, this);
            }
            // Runs even when the hurt fails, while the game adds this exhaustion only after a hit
            // lands.
            this.causeFoodExhaustion(0.1F);
        }
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }
}
