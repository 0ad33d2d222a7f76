// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {

	boolean isPrimaryKey();
}
