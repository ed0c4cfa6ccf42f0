// Stand-in for PlayerAnimationLib's animation loader: the naming of player bones.
package com.zigythebird.playeranimcore.loading;

public class UniversalAnimLoader {

    /**
     * Bone names are snake case, and the player's body bone is "torso".
     */
    public static String getCorrectPlayerBoneName(String name) {
        String bone = name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        return bone.equals("body") ? "torso" : bone;
    }
}
