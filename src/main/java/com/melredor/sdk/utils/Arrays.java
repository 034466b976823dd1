package com.melredor.sdk.utils;

public class Arrays {

	/** True when value equals one of the array's entries. */
	public static <T> boolean contain(T[] array, T value) {
		for (T item : array) {
			if (item == null ? value == null : item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
