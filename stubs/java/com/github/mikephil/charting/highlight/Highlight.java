// Replacement of MPAndroidChart 3.0.x's Highlight (not served by any registry): the app only clears highlights (passes null), so it has no members.
package com.github.mikephil.charting.highlight;

/** A highlighted value of a chart. */
public class Highlight {
}
