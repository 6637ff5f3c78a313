// Stand-in for com.bigkoo.pickerview (not served): show() asks for the date with Android's DatePickerDialog
// and, when the type includes the hour, for the time with TimePickerDialog, then hands the chosen time on.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        final Calendar chosen = (Calendar) options.date.clone();
        DatePickerDialog dialog = new DatePickerDialog(options.context, (view, year, month, day) -> {
            chosen.set(year, month, day);
            // Only the hour flag is read: the full date is always asked and minutes come with the
            // hour, while the library shows only the wheels flagged true.
            if (options.type.length > 3 && options.type[3]) {
                new TimePickerDialog(options.context, (v, hour, minute) -> {
                    chosen.set(Calendar.HOUR_OF_DAY, hour);
                    chosen.set(Calendar.MINUTE, minute);
                    options.listener.onTimeSelect(chosen.getTime(), null);
                }, chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE), true).show();
            } else {
                options.listener.onTimeSelect(chosen.getTime(), null);
            }
        }, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        if (options.title != null) {
            dialog.setTitle(options.title);
        }
        if (options.start != null) {
            dialog.getDatePicker().setMinDate(options.start.getTimeInMillis());
        }
        if (options.end != null) {
            dialog.getDatePicker().setMaxDate(options.end.getTimeInMillis());
        }
        dialog.show();
    }
}
