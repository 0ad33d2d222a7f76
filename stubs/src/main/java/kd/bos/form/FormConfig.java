// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import java.io.Serializable;

/**
 * Run-time configuration of a form: its id and the entity it edits.
 */
public class FormConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formId;
	private String entityTypeId;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(String entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
}
