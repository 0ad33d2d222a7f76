// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.metadata.export;

import java.io.Serializable;

/**
 * The layout of an export workbook, as the metadata service gives it in JSON and the list data
 * exporter uses it: the form and the import/export template it is made from.
 */
public class ExportWriterFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formId;
	private String templateId;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
}
