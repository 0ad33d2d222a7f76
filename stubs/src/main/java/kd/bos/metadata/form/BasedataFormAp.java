// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

public class BasedataFormAp extends BillFormAp {

    private static final long serialVersionUID = 1L;
}
