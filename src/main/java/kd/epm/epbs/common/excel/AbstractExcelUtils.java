package kd.epm.epbs.common.excel;

import java.io.Closeable;
import java.io.IOException;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 表格工具基类
 */
public abstract class AbstractExcelUtils {

	private static final Log log = LogFactory.getLog(AbstractExcelUtils.class);

	/**
	 * Closes the stream; null is skipped and a failure to close is only logged.
	 */
	public void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			log.error("close stream error:", e);
		}
	}
}
