// Replacement of MPAndroidChart 3.0.x's PieEntry (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.data;

/** One slice: its value and label. */
public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
