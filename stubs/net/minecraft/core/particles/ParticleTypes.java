// Stand-in for the game's built-in particle types (those the mod uses).
package net.minecraft.core.particles;

public class ParticleTypes {

    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("sweep_attack");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");

    public record SimpleParticleType(String name) implements ParticleOptions {
    }
}
