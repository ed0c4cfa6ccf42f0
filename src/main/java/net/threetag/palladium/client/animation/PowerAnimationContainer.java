/*
 * Supplies the pack animation controller that a power's renderer assigns to one animation layer,
 * and records when it was stopped so the controller can blend out before its owner removes it.
 */
package net.threetag.palladium.client.animation;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;

public class PowerAnimationContainer extends PackControllerAnimationContainer {

    private final Identifier powerId;
    /**
     * Tick of the first stop call, or -1 while running; any value of 0 or more makes the container
     * offer no controller.
     */
    private int stoppedAt = -1;

    public PowerAnimationContainer(PalladiumAnimationLayer layer, Avatar player, Identifier powerId) {
        super(layer, player);
        this.powerId = powerId;
    }

    @Override
    public PackAnimationController getAvailableAnimationController(Avatar player) {
        if (this.stoppedAt >= 0) {
            return null;
        }

        var renderer = PowerRendererManager.INSTANCE.get(this.powerId);
        var id = renderer != null ? renderer.getAnimationController(this.layer) : null;
        return id != null ? PackAnimationControllerManager.INSTANCE.get(id) : null;
    }

    public void resume() {
        this.stoppedAt = -1;
    }

    public boolean stop(int tick) {
        if (this.stoppedAt < 0) {
            this.stoppedAt = tick;
        }

        // Done once more ticks than the blend transition have passed since the first stop, e.g.
        // stopped at 100 with a transition of 5 returns true from tick 106.
        return tick - this.stoppedAt > this.getBlendTransition();
    }

}
