/*
 * Single-method callback: the picker passes in its custom layout so the caller can find and hook
 * up its views.
 */
package notL.widgets.library.datepickview.listener;

import android.view.View;

/** Gets the picker's custom layout once it is inflated, to wire up its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}
