// Stand-in for the game's mob effect (a potion effect kind).
package net.minecraft.world.effect;

public class MobEffect {

    protected MobEffect(MobEffectCategory category) {
    }
}
