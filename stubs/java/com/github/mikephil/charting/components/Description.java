// Replacement of MPAndroidChart 3.0.x's Description (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description text (this replacement draws none; only whether it is shown is kept). */
public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
