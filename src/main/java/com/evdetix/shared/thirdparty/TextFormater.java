/*
 * Formats a KB count as whole KB below 1024, and otherwise as MB or GB with two decimals;
 * Locale.US keeps the decimal mark a dot on any device.
 */
package com.evdetix.shared.thirdparty;

import java.util.Locale;

public class TextFormater {
	/**
	 * A size in KB as KB, MB or GB, e.g. 1536 gives "1.50MB".
	 */
	public static String getSizeFromKB(long sizeKB) {
		if (sizeKB < 1024) {
			return sizeKB + "KB";
		}
		// Rounding can show the next unit's value: 1048575 KB is below the GB limit but prints as
		// 1024.00MB.
		if (sizeKB < 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", sizeKB / 1024.0);
		}
		return String.format(Locale.US, "%.2fGB", sizeKB / (1024.0 * 1024.0));
	}
}
