/*
 * Represents a rectangular spreadsheet area as inclusive, zero-based column (x) and row (y)
 * bounds. The bounds are either parsed from a reference such as "B3" or "A1:C3" or given directly
 * as numbers. The string constructor splits at the colon. For each side it finds where the letters
 * end, then turns the letters into a column index and the digits into a row index. The bounds can
 * then be tested against cells, rows, columns or other areas, expanded into lists of rows, columns
 * or cell keys, and rendered back to references through ExcelUtils.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;

public final class RangeModel implements Serializable{

	private static final long serialVersionUID = -189369771303724339L;

	/**
	 * Zero-based column index of the left edge; x_end is the right edge, and both are inclusive.
	 */
	private int x_start;

	private int x_end;

	/**
	 * Zero-based row index of the top edge; y_end is the bottom edge, and both are inclusive.
	 */
	private int y_start;

	private int y_end;

	/**
	 * Subtracted from a digit character in pos2Y to get its numeric value.
	 */
	private static final int ZeroCharValue = 48;

	/**
	 * 计算坐标中列字母结束（行号开始）的位置
	 *
	 * @return 第一个非字母字符的下标
	 */
	private static int getColAxisIndex(String pos, int start, int end) {
		// At least two characters are needed, one letter and one digit, so "A" or an empty side of
		// the colon is rejected.
		if ((end - start) <= 1) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("表格区域坐标无效：%s。", "RangeModel_1", "epm-epbs-common"), pos));
		}
		if (!Character.isLetter(pos.charAt(start))) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("表格区域坐标无效：%s。", "RangeModel_1", "epm-epbs-common"), pos));
		}
		if (!Character.isLetter(pos.charAt(start + 1))) {
			return start + 1;
		}

		// Returns the index of the first non-letter, so "AB12" gives 2. If the text is all letters
		// to the end, there is no row part and the reference is rejected.
		for (int i = start + 2; i < end; i++) {
			if (!Character.isLetter(pos.charAt(i))) {
				return i;
			}
		}
		throw new IllegalArgumentException(
				String.format(ResManager.loadKDString("表格区域坐标无效：%s。", "RangeModel_1", "epm-epbs-common"), pos));
	}

	/**
	 * 根据列字母，计算列号（从0开始）
	 */
	private static int pos2X(String pos, int start, int colAxisIndex) {
		// Reads the letters as a base-26 number with A=1..Z=26 and starts at -1 to make the result
		// zero-based: "AB" gives -1 + 1*26 + 2 = 27. The compound assignment narrows each double
		// product back to int.
		int count = -1;
		for (int i = start; i < colAxisIndex; i++) {
			char c = pos.charAt(i);
			/** 兼容小写区域 **/
			if (c >= 'a' && c <= 'z') {
				count += (c - 'a' + 1) * Math.pow(26, colAxisIndex - 1 - i);

			} else {
				count += (c - 'A' + 1) * Math.pow(26, colAxisIndex - 1 - i);
			}

		}
		return count;
	}

	/**
	 * 根据行数字，计算行号（从0开始）
	 */
	private static int pos2Y(String pos, int colAxisIndex, int end) {
		int result = 0;
		// Walks the digits from the right with j as the place value, so "12" gives 2*1 + 1*10 =
		// 12, which is returned as row 11.
		for (int i = end - 1, j = 1; i >= colAxisIndex; i--, j *= 10) {
			char c = pos.charAt(i);
			if (!(c >= '0' && c <= '9')) {
				throw new IllegalArgumentException(
						String.format(ResManager.loadKDString("表格坐标无效：%s", "RangeModel_2", "epm-epbs-common"), pos));
			}
			result += ((c - ZeroCharValue) * j);
		}
		return result - 1;
	}

	public RangeModel(String area) {
		Objects.requireNonNull(area);

		int endIndex;
		// Without a colon the reference is a single cell and start equals end; with a colon, each
		// side is parsed within its own substring bounds.
		int moharIndex = area.indexOf(':');
		if (moharIndex < 0) {
			endIndex = getColAxisIndex(area, 0, area.length());
			x_start = x_end = pos2X(area, 0, endIndex);
			y_start = y_end = pos2Y(area, endIndex, area.length());
		} else {
			// Only reached when the colon is the first character, which leaves no start cell.
			if (moharIndex <= 0) {
				throw new IllegalArgumentException(
						String.format(ResManager.loadKDString("表格区域坐标无效：%s。", "RangeModel_1", "epm-epbs-common"), area));
			}

			endIndex = getColAxisIndex(area, 0, moharIndex);
			x_start = pos2X(area, 0, endIndex);
			y_start = pos2Y(area, endIndex, moharIndex);

			// The end side starts after the colon, so "A1:C3" yields x 0..2 and y 0..2. Neither
			// constructor orders the bounds, so "C3:A1" keeps x_start 2 and x_end 0.
			endIndex = getColAxisIndex(area, moharIndex + 1, area.length());
			x_end = pos2X(area, moharIndex + 1, endIndex);
			y_end = pos2Y(area, endIndex, area.length());
		}

	}

	public RangeModel(int x_start, int x_end, int y_start, int y_end) {
		super();
		this.x_start = x_start;
		this.x_end = x_end;
		this.y_start = y_start;
		this.y_end = y_end;
	}

	/**
	 * 获取单元格所在区域有多少行
	 */
	public Integer getRowSize() {
		int startRowIndex = getY_start();
		int endRowIndex = getY_end();
		// Bounds are inclusive, hence the +1; reversed bounds such as y 2..0 give -1.
		return endRowIndex - startRowIndex + 1;
	}

	/**
	 * 获取单元格所在区域有多少列
	 */
	public Integer getColSize() {
		int startColIndex = getX_start();
		int endColIndex = getX_end();
		return endColIndex - startColIndex + 1;
	}

	/**
	 * 当前区域是否在给定的区域中
	 *
	 * @param point :区域
	 * @return true,当前区域在给定区域中
	 */
	public boolean checkIsInArea(RangeModel point) {
		// True when this area lies wholly inside the argument; an equal area counts as inside.
		if (x_start >= point.x_start && y_start >= point.y_start && x_end <= point.x_end && y_end <= point.y_end) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当前区域是否包含给定的单元格
	 *
	 * @param point :单元格
	 * @return true,单元格在当前区域中
	 */
	public boolean checkIsInArea(ICell point) {
		// Columns are compared with x and rows with y, with the edges included.
		if (x_start <= point.getCol() && y_start <= point.getRow() && x_end >= point.getCol()
				&& y_end >= point.getRow()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当前区域是否包含该单元格
	 */
	public boolean checkIsInArea(int row, int col) {
		// Takes row before col, the reverse of the x/y field order.
		if (x_start <= col && y_start <= row && x_end >= col && y_end >= row) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 给定行是否在当前区域的行范围内
	 */
	public boolean isRowInArea(int idx) {
		if (y_start <= idx && y_end >= idx) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 给定列是否在当前区域的列范围内
	 */
	public boolean isColInArea(int idx) {
		if (x_start <= idx && x_end >= idx) {
			return true;
		}
		return false;
	}

	/**
	 * 获取区域按给定偏移量向左上移动后的位置
	 */
	public String getLeft_UpOne(int rowOffset, int colOffset) {
		// A single-cell area yields one reference and any other area a start:end pair, both
		// shifted by subtracting the offsets; xy2Pos is given the column first.
		if (x_start == x_end && y_start == y_end) {
			return ExcelUtils.xy2Pos(x_start - colOffset, y_start - rowOffset);
		} else {
			return ExcelUtils.xy2Pos(x_start - colOffset, y_start - rowOffset) + ":"
					+ ExcelUtils.xy2Pos(x_end - colOffset, y_end - rowOffset);
		}
	}

	public Set<String> getCombination() {
		Set<String> set = new HashSet<>();
		// Keys are "col_row" with zero-based indices, one per cell, so A1:B2 gives 0_0, 0_1, 1_0
		// and 1_1.
		for (int i = x_start; i <= x_end; i++) {
			for (int j = y_start; j <= y_end; j++) {
				set.add(i + "_" + j);
			}
		}
		return set;
	}

	public Collection<String> spiltToRow() {
		return spiltToRow(false);
	}

	public Collection<String> spiltToRow(boolean withTitle) {
		Collection<String> collection = new ArrayList<String>(y_end - y_start + 1);
		String title = ResManager.loadKDString("行", "RangeModel_3", "epm-epbs-common");
		for (int i = y_start; i <= y_end; i++) {
			// Rows are emitted one-based, so y 0..1 becomes "1" and "2", with the localized suffix
			// appended when withTitle is set.
			collection.add((i + 1) + (withTitle ? title : ""));
		}
		return collection;
	}

	public Collection<String> spiltToCol() {
		return spiltToCol(false);
	}

	public Collection<String> spiltToCol(boolean withTitle) {
		Collection<String> collection = new ArrayList<String>(y_end - y_start + 1);
		String title = ResManager.loadKDString("列", "RangeModel_4", "epm-epbs-common");
		for (int i = x_start; i <= x_end; i++) {
			// ExcelUtils.int2pos turns each zero-based column index into its letter label.
			collection.add(ExcelUtils.int2pos(i) + (withTitle ? title : ""));
		}
		return collection;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, so equal areas hash alike. Changing a field through
		// a setter changes the hash, which matters for areas held in hash-based collections.
		result = prime * result + x_start;
		result = prime * result + x_end;
		result = prime * result + y_start;
		result = prime * result + y_end;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RangeModel) {
			RangeModel other = (RangeModel) obj;
			return other.x_start == x_start && other.x_end == x_end && other.y_start == y_start
					&& other.y_end == y_end;
		}
		return false;
	}

	
	@Override
	public String toString() {
		String cell1 = ExcelUtils.xy2Pos(x_start, y_start);
		String cell2 = ExcelUtils.xy2Pos(x_end, y_end);
		// A single cell prints without the colon, unlike getAreaRangeStr, which always prints
		// start:end.
		if (cell1.equals(cell2)) {
			return cell1;
		} else {
			return ExcelUtils.xy2Pos(x_start, y_start) + ":" + ExcelUtils.xy2Pos(x_end, y_end);
		}
	}

	public String getAreaRangeStr() {
		return ExcelUtils.xy2Pos(x_start, y_start) + ":" + ExcelUtils.xy2Pos(x_end, y_end);
	}

	public int getX_start() {
		return x_start;
	}

	public int getX_end() {
		return x_end;
	}

	public int getY_start() {
		return y_start;
	}

	public int getY_end() {
		return y_end;
	}

	public void setX_start(int x_start) {
		this.x_start = x_start;
	}

	public void setX_end(int x_end) {
		this.x_end = x_end;
	}

	public void setY_start(int y_start) {
		this.y_start = y_start;
	}

	public void setY_end(int y_end) {
		this.y_end = y_end;
	}

	public Point getStartPoint() {
		return new Point(getX_start(), getY_start());
	}

	public Point getEndPoint() {
		return new Point(getX_end(), getY_end());
	}

	/**
	 * 获取所有的行或列
	 * 
	 * @param isRow true取行，false取列
	 */
	public List<Integer> getAllRowOrCols(boolean isRow) {
		// Returns the inclusive, zero-based index range of the chosen axis; the list is empty when
		// start exceeds end.
		List<Integer> datas = new ArrayList<>(16);
		int start;
		int end;
		if (isRow) {
			start = getY_start();
			end = getY_end();
		} else {
			start = getX_start();
			end = getX_end();
		}
		for (int i = start; i <= end; i++) {
			datas.add(i);
		}
		return datas;
	}
}
