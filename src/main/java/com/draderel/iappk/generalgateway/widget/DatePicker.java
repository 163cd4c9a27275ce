package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期滚轮: 从今天起一年内的日期, 设置监听时及滚动后通过 OnChangeListener 通知所显示的日期
 */
public class DatePicker extends LinearLayout {

	private static final int DAYS = 365;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar start = Calendar.getInstance();
	private OnChangeListener listener;
	private NumberPicker wheel;

	public interface OnChangeListener {
		/** month 从1开始, index 为距今天的天数 */
		void onChange(int year, int month, int day, int index);
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] names = new String[DAYS];
		for (int i = 0; i < DAYS; i++) {
			Calendar c = day(i);
			names[i] = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
					+ c.get(Calendar.DAY_OF_MONTH) + "日 星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		}
		wheel = new NumberPicker(context);
		wheel.setMinValue(0);
		wheel.setMaxValue(DAYS - 1);
		wheel.setDisplayedValues(names);
		wheel.setWrapSelectorWheel(false);
		wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				report(newVal);
			}
		});
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private Calendar day(int index) {
		Calendar c = (Calendar) start.clone();
		c.add(Calendar.DAY_OF_MONTH, index);
		return c;
	}

	private void report(int index) {
		if (listener != null) {
			Calendar c = day(index);
			listener.onChange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), index);
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
		report(wheel.getValue());
	}
}
