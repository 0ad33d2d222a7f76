// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The platform's debug service as dispatched by name ("DebugMetadataService").
 */
public class DebugMetadataService {

	/**
	 * The manifest lines (joined) of the first jar on this process's class path whose path contains
	 * the name; null when there is none or it has no manifest.
	 */
	public String getJarInfo(String jarName) {
		if (jarName == null) {
			return null;
		}
		for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (path.contains(jarName) && path.endsWith(".jar") && new File(path).isFile()) {
				return readManifest(path);
			}
		}
		return null;
	}

	private static String readManifest(String path) {
		try (JarFile jar = new JarFile(path)) {
			JarEntry entry = jar.getJarEntry("META-INF/MANIFEST.MF");
			if (entry == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8))) {
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
