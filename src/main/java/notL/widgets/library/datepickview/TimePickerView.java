/*
 * The constructor builds six wheels from the builder, puts the selected ones into the caller's
 * layout and wraps it in a bottom Dialog. Any wheel change calls updateRanges, which walks from
 * year to second and narrows each wheel to what the start and end times still allow. chosenDate
 * reads all six wheels, hidden ones included, so hidden fields keep the values taken from the
 * builder's date. Neither return method closes the dialog; dismiss does that.
 */
package notL.widgets.library.datepickview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

import notL.widgets.library.R;
import notL.widgets.library.datepickview.listener.CustomListener;

/**
 * Date and time picker shown at the bottom of the screen: wheels for year, month, day, hour,
 * minute and second (setType chooses which are shown) inside the caller's layout, which brings its
 * own buttons. returnData() hands the chosen time to the OnTimeSelectListener, returnData2() hands
 * it null (no end date).
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final WheelView[] wheels = new WheelView[6];
    private final View layout;
    private final Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // The layout must contain a ViewGroup with id timepicker, because the wheels are added to
        // it.
        layout = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        // The wheels go into the layout's "timepicker" group
        ViewGroup box = layout.findViewById(R.id.timepicker);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            wheels[i] = new WheelView(context, LABELS[i], builder.dividerColor);
            wheels[i].onChange = this::updateRanges;
            // Each wheel gets a wide range before its first value is set, and updateRanges narrows
            // it right after the loop.
            wheels[i].setRange(0, Integer.MAX_VALUE / 2);
            // Calendar months start at 0, so the month wheel shows 1 to 12; for example, JANUARY
            // (0) appears as 1.
            wheels[i].setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            // Hidden wheels still exist and hold their value; they are only left out of the row.
            if (builder.type[i]) row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        box.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateRanges();
        if (builder.customListener != null) builder.customListener.customLayout(layout);

        dialog = new Dialog(context);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Bounds each wheel by the range, as far as the wheels before it sit on the range's ends
    private void updateRanges() {
        Calendar start = builder.start, end = builder.end, chosen = Calendar.getInstance();
        // Clearing means getActualMaximum sees only the year and month chosen so far; for example,
        // February 2000 gives 29 days.
        chosen.clear();
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i], shift = i == 1 ? 1 : 0;
            // Trace with start 2000-03-15 and end 2000-12-31: the year wheel runs 2000 to 2000 and
            // the month wheel 3 to 12 after the +1. With March chosen, the day wheel runs 15 to
            // 31. With any later month, atStart is false and days run from 1.
            int low = atStart ? start.get(field) : chosen.getActualMinimum(field);
            int high = atEnd ? end.get(field) : chosen.getActualMaximum(field);
            wheels[i].setRange(low + shift, high + shift);
            int value = wheels[i].getValue() - shift;
            chosen.set(field, value);
            // Once a wheel leaves the start's or end's value, every later wheel gets the full
            // calendar range on that side.
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
        }
    }

    private Date chosenDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month goes back to 0-based. clear() left milliseconds at 0, so the result is in
        // whole seconds.
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        return calendar.getTime();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the time on the wheels to the listener. */
    public void returnData() {
        builder.listener.onTimeSelect(chosenDate(), layout);
    }

    /** Hands null to the listener: no date, i.e. an indefinite period. */
    public void returnData2() {
        builder.listener.onTimeSelect(null, layout);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        /**
         * The default range runs from 1900-01-01 00:00:00 to 2100-12-31 23:59:59; Calendar.Builder
         * leaves unset time fields at 0.
         */
        private Calendar start = new Calendar.Builder().setDate(1900, Calendar.JANUARY, 1).build();
        private Calendar end = new Calendar.Builder().setDate(2100, Calendar.DECEMBER, 31).setTimeOfDay(23, 59, 59).build();
        private int layoutRes;
        private CustomListener customListener;
        /**
         * The order matches FIELDS: year, month, day, hour, minute, second. By default only the
         * date wheels show.
         */
        private boolean[] type = {true, true, true, false, false, false};
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The time the wheels open on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest time that can be chosen. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The layout shown round the wheels; the listener gets it to wire up its buttons. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Callers all pass false: each value carries its label. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
