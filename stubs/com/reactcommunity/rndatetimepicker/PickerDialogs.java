// Part of the @react-native-community/datetimepicker stand-in: the pickers as Android's own dialogs.
// The promise gets {action: "dateSetAction", year, month, day} / {action: "timeSetAction", hour,
// minute}, or {action: "dismissedAction"}.
package com.reactcommunity.rndatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;

import androidx.fragment.app.n0_2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

final class PickerDialogs {
    private PickerDialogs() {}

    private static Calendar initial(ReadableMap options) {
        Calendar c = Calendar.getInstance();
        if (options != null && options.hasKey("value")) c.setTimeInMillis((long) options.getDouble("value"));
        return c;
    }

    private static void show(Dialog dialog, AtomicBoolean settled, Promise promise) {
        dialog.setOnDismissListener(d -> {
            if (settled.compareAndSet(false, true)) {
                WritableMap result = Arguments.createMap();
                result.putString("action", "dismissedAction");
                promise.resolve(result);
            }
        });
        dialog.show();
    }

    /**
     * Of the options this stub reads only value, picked up in initial. The library's date picker
     * also applies limits such as minimumDate and maximumDate, so here any day can be chosen.
     */
    static void date(n0_2 fragments, ReadableMap options, Promise promise) {
        Calendar c = initial(options);
        AtomicBoolean settled = new AtomicBoolean();
        show(new DatePickerDialog(fragments.activity, (view, year, month, day) -> {
            if (!settled.compareAndSet(false, true)) return;
            WritableMap result = Arguments.createMap();
            result.putString("action", "dateSetAction");
            result.putInt("year", year);
            result.putInt("month", month);
            result.putInt("day", day);
            promise.resolve(result);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)), settled, promise);
    }

    static void time(n0_2 fragments, ReadableMap options, Promise promise) {
        Calendar c = initial(options);
        boolean is24Hour = options != null && options.hasKey("is24Hour") && options.getBoolean("is24Hour");
        AtomicBoolean settled = new AtomicBoolean();
        show(new TimePickerDialog(fragments.activity, (view, hour, minute) -> {
            if (!settled.compareAndSet(false, true)) return;
            WritableMap result = Arguments.createMap();
            result.putString("action", "timeSetAction");
            result.putInt("hour", hour);
            result.putInt("minute", minute);
            promise.resolve(result);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), is24Hour), settled, promise);
    }
}
