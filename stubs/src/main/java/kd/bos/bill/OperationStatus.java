// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.bill;

/**
 * Status a bill form is opened in.
 */
public enum OperationStatus {
	ADDNEW, EDIT
}
