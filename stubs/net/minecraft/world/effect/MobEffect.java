// Stand-in for the game's mob effect (a potion effect kind).
package net.minecraft.world.effect;

public class MobEffect {

    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return this.category;
    }
}
