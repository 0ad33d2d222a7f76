// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.metadata;

import com.alibaba.fastjson.JSON;

import kd.bos.service.metadata.export.ExportWriterFormat;

/**
 * The platform's metadata service as dispatched by name ("MetadataService").
 */
public class MetadataService {

	/**
	 * The JSON text of the export format of the form with the template.
	 */
	public String getExportWriter(Object formId, Object templateId, Object exportType, Object extendData) {
		ExportWriterFormat format = new ExportWriterFormat();
		format.setFormId(formId == null ? null : formId.toString());
		format.setTemplateId(templateId == null ? null : templateId.toString());
		return JSON.toJSONString(format);
	}
}
