// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.designer.dao;

/**
 * Form model types: "BillFormModel" (root BillFormAp), "BaseFormModel" (root BasedataFormAp); any
 * other type gets a plain FormAp root.
 */
public final class FormTemplateFactory {

    public static final String BILL_FORM_MODEL = "BillFormModel";
    public static final String BASE_FORM_MODEL = "BaseFormModel";

    private FormTemplateFactory() {
    }

    public static IFormTemplate createTemplate(String modelType) {
        return new FormTemplate(modelType);
    }
}
