// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * The data of a form: field values of its data entity and its entry rows.
 */
public interface IDataModel {

	Object getValue(String key);

	void setValue(String key, Object value);

	DynamicObject getDataEntity();

	MainEntityType getDataEntityType();

	int getEntryRowCount(String entryKey);

	void moveEntryRowsUp(String entryKey, int[] rowIndexs);

	void moveEntryRowsDown(String entryKey, int[] rowIndexs);

	/**
	 * Values set between beginInit and endInit are loaded values, not user changes.
	 */
	void beginInit();

	void endInit();
}
