/*
 * Zero-based cell coordinate read as column and row.
 */
package kd.epm.epbs.common.util;

/**
 * 单元格坐标（列号、行号均从0开始）
 */
public interface ICell {

	int getCol();

	int getRow();
}
