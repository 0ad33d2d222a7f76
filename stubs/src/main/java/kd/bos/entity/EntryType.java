// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

/**
 * The row type of an entry; its alias is the entry table.
 */
public class EntryType extends EntityType {

	private static final long serialVersionUID = 1L;

	public EntryType() {
	}

	public EntryType(String name) {
		super(name);
	}
}
