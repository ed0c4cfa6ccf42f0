// Stand-in for PlayerAnimationLib's result of an animation state handler.
package com.zigythebird.playeranimcore.enums;

public enum PlayState {
    CONTINUE, STOP
}
