// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.devportal;

import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;

public class AppMetaServiceHelper {

	/**
	 * The metadata of the app with that id (from AppReader), or null when there is no such app.
	 */
	public static AppMetadata loadAppMetadataFromCacheById(String appId, boolean includeExtension) {
		return AppReader.loadAppMetadata(appId);
	}
}
