/*
 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 is 4.5, and adding 0.5 gives 5.
 */
package notL.widgets.library.dropDownMenu.util;

import android.content.Context;

public class DpUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
