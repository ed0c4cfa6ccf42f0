// Stand-in for PlayerAnimationLib's per-frame animation data: the animated avatar's time in ticks.
package com.zigythebird.playeranimcore.animation;

public record AnimationData(float time) {
}
