// Replacement of Android-PickerView's TimePickerView (not served by any registry): a small date dialog with only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Lets the user choose a date, starting from now, in a date dialog with the builder's title and
 * colours. Only the year/month/day fields the type asks for are taken from it; the others keep
 * their value of now (a day kept past the chosen month's end becomes its last day).
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        boolean[] type = builder.type;
        // A platform DatePickerDialog here, not the library's wheel view, so no hour, minute or
        // second is ever offered.
        DatePickerDialog dialog = new DatePickerDialog(builder.context, (picker, year, month, day) -> {
            int wantedDay = type[2] ? day : calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            if (type[0]) calendar.set(Calendar.YEAR, year);
            if (type[1]) calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(wantedDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            builder.listener.onTimeSelect(calendar.getTime(), picker);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TextView title = new TextView(builder.context);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18f);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setBackgroundColor(builder.titleBgColor);
        dialog.setCustomTitle(title);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
    }
}
