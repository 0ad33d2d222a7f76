// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IMetadata {

	String getName();

	String getAlias();

	LocaleString getDisplayName();
}
