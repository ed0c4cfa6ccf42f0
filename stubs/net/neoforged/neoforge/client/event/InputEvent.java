// Stand-in for the loader's client input events: the use or attack key was pressed for a hand, the mouse wheel
// turned or a mouse button was pressed.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean useItem;
        private final InteractionHand hand;
        /**
         * Nothing here reads this flag back, while the loader's event exposes it through
         * shouldSwingHand.
         */
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(boolean useItem, InteractionHand hand) {
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isUseItem() {
            return this.useItem;
        }

        public InteractionHand getHand() {
            return this.hand;
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return this.scrollDeltaY;
        }
    }

    public abstract static class MouseButton extends InputEvent {
        private final int button;

        protected MouseButton(int button) {
            this.button = button;
        }

        public int getButton() {
            return this.button;
        }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button) {
                super(button);
            }
        }
    }
}
