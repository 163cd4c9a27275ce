// Stand-in for xUtils 2's ViewUtils: fills the fields annotated @ViewInject(id) by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	/** target: an Activity whose content view is set */
	public static void inject(Object target) {
		inject(target, ((Activity) target).getWindow().getDecorView());
	}

	public static void inject(Object target, View view) {
		for (Field f : target.getClass().getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null) continue;
			f.setAccessible(true);
			try {
				f.set(target, view.findViewById(vi.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
