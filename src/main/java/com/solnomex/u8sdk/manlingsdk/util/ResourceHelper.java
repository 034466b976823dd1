package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 动态获取R文件资源id类
 */
public class ResourceHelper {

	/**
	 * 通过XXX.layout.xxxx、等方式获取
	 * 
	 * @param context
	 * @param name
	 */
	public static int getIdentifier(Context context, String name) {
		// Expects "R.type.entry", e.g. "R.layout.main" gives type "layout" and entry "main". The
		// limit of 3 keeps any later dots in the entry. Returns 0 for null or malformed names, and
		// when the resource is not found.
		if (name != null) {
			String[] arrays = name.split("\\.", 3);
			if (arrays.length == 3) {
				return context.getResources().getIdentifier(arrays[2],
						arrays[1], context.getPackageName());
			}
		}
		return 0;
	}

	/**
	 * 通过反射R类获取资源id
	 * 
	 * @param context
	 * @param name
	 *            ;如R.id.xxxx
	 */
	public static int getResource(Context context, String name) {
		int ret = 0;
		// Unlike getIdentifier, a null name throws here.
		String[] sarray = name.split("\\.", 3);
		if (sarray.length == 3) {
			Object object = getResourceId(context, sarray[2], sarray[1]);
			if (object != null) {
				// The field must hold an Integer. Array fields such as styleables need
				// getResouceArray.
				ret = ((Integer) object).intValue();
			}

		}
		return ret;
	}

	public static int[] getResouceArray(Context context, String name) {
		int[] ret = {};
		String[] sarray = name.split("\\.", 3);
		if (sarray.length == 3) {
			Object object = getResourceId(context, sarray[2], sarray[1]);
			if (object != null) {
				ret = (int[]) object;
			}
		}
		return ret;
	}

	/**
	 * Looks up "<packageName>.R" by reflection. Here entry is the field name and type the nested
	 * class name. Returns null when any of these is absent; exceptions are logged, not rethrown.
	 */
	private static Object getResourceId(Context context, String entry,
			String type) {
		String className = context.getPackageName() + ".R";
		try {
			Class<?> cls = Class.forName(className);
			Class<?>[] arrcls = cls.getClasses();
			for (Class<?> scls : arrcls) {
				if (scls.getSimpleName().equals(type)) {
					Field[] arrf = scls.getFields();
					for (Field f : arrf) {
						if (f.getName().equals(entry)) {
							// R fields are static, so no instance is passed.
							return f.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
