/*
 * Logs error-level messages under one shared tag for the drop-down menu code.
 */
package notL.widgets.library.dropDownMenu.util;

import android.util.Log;

public class MLog {
    public static void e(String msg) {
        Log.e("DropDownMenu", msg);
    }
}
