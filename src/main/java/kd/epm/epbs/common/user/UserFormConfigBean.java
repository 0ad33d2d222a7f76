/*
 * Holds a record id, form id and isolate sign. All three are set in the constructor, and each
 * setter replaces one without any checks.
 */
package kd.epm.epbs.common.user;

public class UserFormConfigBean {

    /**
     * Boxed Long, so it may be null.
     */
    private Long recordId;
    private String formId;
    private String isolatesign;

    public UserFormConfigBean(Long recordId, String formId, String isolatesign) {
        this.recordId = recordId;
        this.formId = formId;
        this.isolatesign = isolatesign;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getIsolatesign() {
        return isolatesign;
    }

    public void setIsolatesign(String isolatesign) {
        this.isolatesign = isolatesign;
    }

}
