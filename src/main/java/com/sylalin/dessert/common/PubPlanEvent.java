/*
 * Immutable event that carries one boolean flag, read through isWait.
 */
package com.sylalin.dessert.common;

public class PubPlanEvent {
    private final boolean wait;

    public PubPlanEvent(boolean wait) {
        this.wait = wait;
    }

    public boolean isWait() {
        return wait;
    }
}
