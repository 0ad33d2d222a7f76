package kd.epm.epbs.common.util;

/**
 * 表格坐标工具：列号、行号均从0开始，如 (1,2) 即 "B3"
 */
public class ExcelUtils {

	private ExcelUtils() {
	}

	/**
	 * The cell name of column x and row y, both 0-based: (0,0) is "A1", (27,9) is "AB10".
	 */
	public static String xy2Pos(int x, int y) {
		if (y < 0) {
			throw new IllegalArgumentException("row index must not be negative: " + y);
		}
		return int2pos(x) + (y + 1);
	}

	/**
	 * The column letters of the 0-based column index: 0 is "A", 25 "Z", 26 "AA", 701 "ZZ", 702
	 * "AAA".
	 */
	public static String int2pos(int x) {
		if (x < 0) {
			throw new IllegalArgumentException("column index must not be negative: " + x);
		}
		StringBuilder sb = new StringBuilder();
		int n = x + 1;
		while (n > 0) {
			int rem = (n - 1) % 26;
			sb.append((char) ('A' + rem));
			n = (n - 1) / 26;
		}
		return sb.reverse().toString();
	}
}
