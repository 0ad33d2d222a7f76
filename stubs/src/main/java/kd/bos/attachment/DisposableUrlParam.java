// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.attachment;

import java.io.Serializable;

/**
 * What a one-time download link gives access to: a file path, checked against an entity, a data
 * object and a permission item.
 */
public class DisposableUrlParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final String entityNum;
	private final Object pkId;
	private final String permItemId;

	public DisposableUrlParam(String path, String entityNum, Object pkId, String permItemId) {
		this.path = path;
		this.entityNum = entityNum;
		this.pkId = pkId;
		this.permItemId = permItemId;
	}

	public String getPath() {
		return path;
	}

	public String getEntityNum() {
		return entityNum;
	}

	public Object getPkId() {
		return pkId;
	}

	public String getPermItemId() {
		return permItemId;
	}
}
