package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 时间滚轮: 时、分两个滚轮, 设置监听时及滚动后通过 OnChangeListener 通知所显示的时间
 */
public class TimePicker extends LinearLayout {

	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnChangeListener listener;

	public interface OnChangeListener {
		void onChange(int hours, int minute);
	}

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		hour = wheel(context, 23, now.get(Calendar.HOUR_OF_DAY));
		minute = wheel(context, 59, now.get(Calendar.MINUTE));
	}

	private NumberPicker wheel(Context context, int max, int value) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(0);
		p.setMaxValue(max);
		p.setValue(value);
		p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		p.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int v) {
				return v < 10 ? "0" + v : "" + v;
			}
		});
		p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				report();
			}
		});
		addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return p;
	}

	private void report() {
		if (listener != null) {
			listener.onChange(hour.getValue(), minute.getValue());
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
		report();
	}
}
