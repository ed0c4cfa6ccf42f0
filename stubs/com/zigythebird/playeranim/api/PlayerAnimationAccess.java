// Stand-in for PlayerAnimationLib's access point: each avatar's animation manager, made on first use.
package com.zigythebird.playeranim.api;

import com.zigythebird.playeranim.animation.AvatarAnimManager;
import net.minecraft.world.entity.Avatar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

public class PlayerAnimationAccess {

    /**
     * Fired once for each new manager, so mods can add their layers.
     */
    public static final Event REGISTER_ANIMATION_EVENT = new Event();
    private static final Map<Avatar, AvatarAnimManager> MANAGERS = new WeakHashMap<>();

    public static AvatarAnimManager getPlayerAnimManager(Avatar avatar) {
        return MANAGERS.computeIfAbsent(avatar, key -> {
            var manager = new AvatarAnimManager(key);
            REGISTER_ANIMATION_EVENT.listeners.forEach(listener -> listener.accept(key, manager));
            return manager;
        });
    }

    public static class Event {

        private final List<BiConsumer<Avatar, AvatarAnimManager>> listeners = new ArrayList<>();

        public void register(BiConsumer<Avatar, AvatarAnimManager> listener) {
            this.listeners.add(listener);
        }
    }
}
