/*
 * Cell coordinate with no setters: x is the column, y the row, with value equality and A1-style
 * text.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;

/**
 * 单元格坐标：x为列号，y为行号，均从0开始
 */
public class Point implements ICell, Serializable {

	private static final long serialVersionUID = 1L;

	private int x;

	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int getCol() {
		return x;
	}

	@Override
	public int getRow() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Point) {
			Point other = (Point) obj;
			return other.x == x && other.y == y;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Weighting x by 31 keeps (1,0) and (0,1) apart: 31 versus 1.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		// Negative coordinates make this throw, since xy2Pos rejects them.
		return ExcelUtils.xy2Pos(x, y);
	}
}
