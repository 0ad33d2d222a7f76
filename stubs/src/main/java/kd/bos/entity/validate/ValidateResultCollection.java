// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.validate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The validator results of an operation; those with errors are the validate errors.
 */
public class ValidateResultCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ValidateResult> validateErrors = new ArrayList<>();

	public List<ValidateResult> getValidateErrors() {
		return validateErrors;
	}

	public void setValidateErrors(List<ValidateResult> validateErrors) {
		this.validateErrors = validateErrors == null ? new ArrayList<>() : validateErrors;
	}

	public void addValidateError(ValidateResult result) {
		validateErrors.add(result);
	}
}
