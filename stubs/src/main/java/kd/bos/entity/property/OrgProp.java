// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

/**
 * A reference to an organisation, with the organisation function it is chosen for.
 */
public class OrgProp extends BasedataProp {

	private static final long serialVersionUID = 1L;

	private String orgFunc;

	public String getOrgFunc() {
		return orgFunc;
	}

	public void setOrgFunc(String orgFunc) {
		this.orgFunc = orgFunc;
	}
}
