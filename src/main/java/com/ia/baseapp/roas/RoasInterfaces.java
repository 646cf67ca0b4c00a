/*
 * Singleton with two event-logging entry points, one taking a slot id and one adding a revenue
 * value; both bodies are empty, so calls have no effect.
 */
package com.ia.baseapp.roas;

import androidx.annotation.Keep;

@Keep
public final class RoasInterfaces {


    private RoasInterfaces() {
    }

    public static final RoasInterfaces INSTANCE = new RoasInterfaces();

    private static final String TAG = "Roas";

    public final void logRoasSlotEvent(int slotId) {
    }

    public final void logRoasSlotEventWithValue(int slotId, double revenue) {
    }
}
