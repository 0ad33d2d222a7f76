// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

/**
 * A reference to a user.
 */
public class UserProp extends BasedataProp {

	private static final long serialVersionUID = 1L;
}
