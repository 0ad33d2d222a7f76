// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A property made for a form field.
 */
public interface IFieldHandle extends IDataEntityProperty {

	boolean isMustInput();
}
