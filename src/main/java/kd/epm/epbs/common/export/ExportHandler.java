package kd.epm.epbs.common.export;

import com.alibaba.fastjson.JSONArray;

import kd.bos.service.metadata.export.ExportWriterFormat;

/**
 * Hooks of ExportUtil.export: change the writer format, and change the bill data before rows are
 * written. Both do nothing unless overridden.
 */
public interface ExportHandler {

	/**
	 * Called before the exporter is built from the format.
	 */
	default void handlerFormat(ExportWriterFormat format) {
	}

	/**
	 * The bills as JSON, in the order of the exported objects; entries may be changed but the
	 * length and order must be kept.
	 */
	default void handlerBillDatas(JSONArray billDatas) {
	}
}
