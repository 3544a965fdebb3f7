// Replacement of Android-PickerView's OnTimeSelectListener (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Hears the time chosen in a TimePickerView; v is the picker the choice was made on. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
