/*
 * Analytics entry points in which every method returns without effect. Event names, parameter
 * maps, custom properties and the user ID are neither stored nor passed on.
 */
package com.ia.baseapp.analysis;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public final class AnalysisInterfaces {
    public static final AnalysisInterfaces INSTANCE = new AnalysisInterfaces();

    private AnalysisInterfaces() {
    }

    public final void logEsEvent(String eventName, HashMap<String, String> map) {
    }

    /**
     * Takes Object values where logEsEvent takes strings; both are ignored alike.
     */
    public final void logEsEventFromFramework(String eventName, HashMap<String, Object> map) {
    }

    public final void setESCustomPropertyString(String key, String value) {
    }

    public final void setESCustomPropertyInt(String key, int value) {
    }

    public final void setESCustomPropertyFloat(String key, float value) {
    }

    public final void setUserID(String userId) {
    }
}
