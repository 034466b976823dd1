package com.ml.utils;

import java.util.regex.Pattern;

/**
 * Input rules for the account forms.
 */
public class KoStringUtils {

	/** 6 to 20 characters, ASCII letters and digits only. */
	private static final Pattern PWD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,20}$");

	/**
	 * True when the password follows the account password rule (PWD_PATTERN).
	 */
	public static boolean isPwdTrue(String password) {
		return password != null && PWD_PATTERN.matcher(password).matches();
	}
}
