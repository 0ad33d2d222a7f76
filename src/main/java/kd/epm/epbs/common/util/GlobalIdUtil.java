/*
 * Thin static wrappers that pass id generation to the platform ID service.
 */
package kd.epm.epbs.common.util;

import kd.bos.id.ID;

/**
 * 全局ID生成
 */
public class GlobalIdUtil {

	private GlobalIdUtil() {
	}

	public static Long genGlobalLongId() {
		return ID.genLongId();
	}

	public static String genStringId() {
		return ID.genStringId();
	}
}
