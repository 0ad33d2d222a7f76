// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType extends IMetadata {

	DataEntityPropertyCollection getProperties();

	ISimpleProperty getPrimaryKey();

	IDataEntityType getParent();

	boolean isDbIgnore();

	String getDBRouteKey();
}
