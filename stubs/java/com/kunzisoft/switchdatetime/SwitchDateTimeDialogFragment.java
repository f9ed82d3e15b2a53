// Stand-in for the SwitchDateTime picker library (com.kunzisoft:switchdatetime), which no
// registry serves: a DialogFragment showing the platform date picker, with only the members the
// app calls. The time part of the chosen date is kept from the default date.
package com.kunzisoft.switchdatetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonWithNeutralClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);

        void onNeutralButtonClick(Date date);
    }

    /** Thrown when the header format shows more than the month and the day. */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private String title, positiveLabel, negativeLabel, neutralLabel;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hours = true;
    private boolean highlightAMPM = true;
    private boolean calendarView = false;
    private Date minimumDateTime, maximumDateTime;
    private Date defaultDateTime = new Date();
    private SimpleDateFormat monthAndDayFormat;
    private OnButtonWithNeutralClickListener listener;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveLabel,
            String negativeLabel, String neutralLabel) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        fragment.title = title;
        fragment.positiveLabel = positiveLabel;
        fragment.negativeLabel = negativeLabel;
        fragment.neutralLabel = neutralLabel;
        return fragment;
    }

    public void setTimeZone(TimeZone timeZone) { this.timeZone = timeZone; }

    /**
     * This stub stores the 24-hour setting but never reads it, because it shows only a date
     * picker; the library uses it for the clock of its time picker.
     */
    public void set24HoursMode(boolean is24Hours) { this.is24Hours = is24Hours; }

    /**
     * This stub also never reads the AM/PM highlight, while the library applies it to the AM/PM
     * choice on its time picker.
     */
    public void setHighlightAMPMSelection(boolean highlight) { this.highlightAMPM = highlight; }

    public void setMinimumDateTime(Date date) { this.minimumDateTime = date; }

    public void setMaximumDateTime(Date date) { this.maximumDateTime = date; }

    public void setDefaultDateTime(Date date) { this.defaultDateTime = date; }

    public void startAtCalendarView() { this.calendarView = true; }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format)
            throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().replaceAll("'[^']*'", "").matches("[Md\\s\\p{Punct}]*")) {
            throw new SimpleDateMonthAndDayFormatException(
                    "The pattern may only hold the month and the day: " + format.toPattern());
        }
        this.monthAndDayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonWithNeutralClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(defaultDateTime);
        final DatePickerDialog dialog = new DatePickerDialog(requireContext(), null,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (minimumDateTime != null) dialog.getDatePicker().setMinDate(minimumDateTime.getTime());
        if (maximumDateTime != null) dialog.getDatePicker().setMaxDate(maximumDateTime.getTime());
        dialog.getDatePicker().setCalendarViewShown(calendarView);
        dialog.setTitle(monthAndDayFormat != null ? monthAndDayFormat.format(defaultDateTime) : title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, (d, which) -> {
            calendar.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(),
                    dialog.getDatePicker().getDayOfMonth());
            if (listener != null) listener.onPositiveButtonClick(calendar.getTime());
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, (d, which) -> {
            if (listener != null) listener.onNegativeButtonClick(calendar.getTime());
        });
        if (neutralLabel != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralLabel, (d, which) -> {
                if (listener != null) listener.onNeutralButtonClick(calendar.getTime());
            });
        }
        return dialog;
    }
}
