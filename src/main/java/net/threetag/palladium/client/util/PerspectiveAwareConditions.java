package net.threetag.palladium.client.util;

public class PerspectiveAwareConditions {

    /**
     * Where the entity is seen from.
     */
    public enum Perspective {
        FIRST_PERSON, THIRD_PERSON
    }
}
