package net.threetag.palladium.entity.flight;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.Palladium;

/**
 * Swinging flight: the beams drawn from either arm.
 */
public class SwingingFlightType {

    public static final Identifier WEB_BEAM_RIGHT = Palladium.id("web_beam_right");
    public static final Identifier WEB_BEAM_LEFT = Palladium.id("web_beam_left");
}
