package com.zenvovo.fotochat.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The lint check is suppressed because the listener is passed through a non-default constructor.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	private static final long YEARS_18 = 568024688000l;
	private OnDateChangeListener mDateChangeListener;
	private static DatePickerFragment ourInstance;

	public static DatePickerFragment getInstance(OnDateChangeListener dateChangeListener) {
		// Each call builds a new fragment and overwrites ourInstance.
		ourInstance = new DatePickerFragment(dateChangeListener);
		return ourInstance;
	}

	public DatePickerFragment(OnDateChangeListener dateChangeListener) {
		mDateChangeListener = dateChangeListener;
	}

	/**
	 * For the framework, which rebuilds a shown dialog after a rotation; that one has no listener.
	 */
	public DatePickerFragment() {
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
		long currentTime = System.currentTimeMillis();
		// The latest selectable date is now minus YEARS_18 milliseconds. The dialog opens on
		// today, which lies past that limit, so the picker shows the maximum date instead.
		picker.getDatePicker().setMaxDate(currentTime - YEARS_18);
		return picker;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are 0-based. The listener receives 1-based months, so March arrives as
		// 3, not 2.
		if (mDateChangeListener != null) mDateChangeListener.onDateChanged(view, year, month + 1, day);
	}

	public interface OnDateChangeListener {
		void onDateChanged(DatePicker view, int year, int month, int day);
	}
}
