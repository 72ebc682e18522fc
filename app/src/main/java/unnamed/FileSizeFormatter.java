/*
 * Formats byte counts as short, readable strings using 1024-based units.
 */
package unnamed;

public class FileSizeFormatter {
	// 格式化大小为 xx.xxMB
	public static String formatShortSize(long totalSize) {
		float result = 0;
		String suffix = "";
		// Negative sizes show as zero. A long divided by 1024 truncates, so 1536 gives 1.00KB,
		// while 2621440 gives 2.50MB.
		totalSize = totalSize < 0 ? 0 : totalSize;
		if (totalSize < 1024) { // 1K 以下
			result = totalSize;
			suffix = "B ";
		} else if (totalSize < 1048576) { // 1M 以下
			result = totalSize / 1024;
			suffix = "KB";
		} else if (totalSize < 1073741824) { // 1G 以下
			result = totalSize * 1.0f / (1024 * 1024);
			suffix = "MB";
		}

		if (result > 100 && "MB".equals(suffix)) {
			return ">100MB";
		} else {
			return String.format("%.2f", result) + suffix;
		}
	}

	public static String formatSize(long size) {
		String formatted = null;
		float dividend = 0;

		// Decimals drop above 100 units: 1536 gives 1.5 KB and 153600 gives 150 KB. Under 1024 the
		// count prints as a whole number.
		if (size >= (1024 * 1024 * 1024)) {// G
			formatted = "%.1f GB";
			dividend = 1024 * 1024 * 1024f;
		} else if (size >= (1024 * 1024)) {// M
			if (size / (1024 * 1024f) > 100) {
				formatted = "%.0f MB";
			} else {
				formatted = "%.1f MB";
			}
			dividend = 1024 * 1024f;
		} else if (size >= 1024) {// K
			if (size / 1024f > 100) {
				formatted = "%.0f KB";
			} else {
				formatted = "%.1f KB";
			}

			dividend = 1024f;
		} else {// byte
			formatted = "%d B";
			return String.format(formatted, size);
		}

		float result = size / dividend;

		return String.format(formatted, result);
	}
}
