// Stand-in for the game's particle options: which particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
