// Replacement of MPAndroidChart 3.0.x's ColorTemplate (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    /** An opaque colour from a hex string such as "41ba73". */
    public static int rgb(String hex) {
        // A leading "#" makes this throw, unlike the library's rgb, which strips it first.
        return 0xFF000000 | Integer.parseInt(hex, 16);
    }
}
