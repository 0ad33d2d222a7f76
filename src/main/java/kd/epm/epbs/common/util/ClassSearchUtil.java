/*
 * Lists the class names of a package by scanning the class path. getClazzName turns the package
 * into a resource path, asks a class loader for every root holding it, and passes folder roots to
 * findInDirectory and jar roots to findInJar. Both helpers add into one shared insertion-ordered
 * set, so a class seen under several roots appears once, in first-found order.
 */
package kd.epm.epbs.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 按包名查找类
 */
public class ClassSearchUtil {

	private static final String CLASS_SUFFIX = ".class";

	private ClassSearchUtil() {
	}

	/**
	 * Fully qualified names of the top-level classes of a package, found on the class path through
	 * the context class loader (class folders and jars). With recursive, sub-packages are searched
	 * too. Nested and anonymous classes (names with '$') are left out. The list is new and
	 * mutable; an unknown package gives an empty list.
	 */
	public static List<String> getClazzName(String packageName, boolean recursive) {
		// A LinkedHashSet drops duplicates across class path roots while keeping the order in
		// which they were found.
		Set<String> names = new LinkedHashSet<>();
		String path = packageName.replace('.', '/');
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Without a context loader on this thread, this class's own loader is used.
		if (loader == null) {
			loader = ClassSearchUtil.class.getClassLoader();
		}
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				String protocol = url.getProtocol();
				// Roots with any protocol other than file or jar are skipped.
				if ("file".equals(protocol)) {
					// Folder URLs are percent-encoded, so a path with a space (%20) must be
					// decoded before it can be opened as a File.
					File dir = new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8.name()));
					findInDirectory(dir, packageName, recursive, names);
				} else if ("jar".equals(protocol)) {
					URLConnection connection = url.openConnection();
					if (connection instanceof JarURLConnection) {
						// With caching off, the connection hands out its own JarFile, which the
						// try-with-resources below then closes.
						connection.setUseCaches(false);
						try (JarFile jarFile = ((JarURLConnection) connection).getJarFile()) {
							findInJar(jarFile, path, recursive, names);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new ArrayList<>(names);
	}

	/**
	 * The package name grows with each folder, e.g. folder sub under package com.x is searched as
	 * com.x.sub.
	 */
	private static void findInDirectory(File dir, String packageName, boolean recursive, Set<String> names) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a readable folder; that root then adds nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				if (recursive) {
					findInDirectory(file, packageName + "." + fileName, true, names);
				}
			} else if (fileName.endsWith(CLASS_SUFFIX) && fileName.indexOf('$') < 0) {
				names.add(packageName + "." + fileName.substring(0, fileName.length() - CLASS_SUFFIX.length()));
			}
		}
	}

	private static void findInJar(JarFile jarFile, String path, boolean recursive, Set<String> names) {
		String prefix = path + "/";
		Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			String entryName = entries.nextElement().getName();
			// Jar entries are flat full paths; the prefix ends in a slash so package a/b does not
			// also pick up a/bc.
			if (!entryName.startsWith(prefix) || !entryName.endsWith(CLASS_SUFFIX) || entryName.indexOf('$') >= 0) {
				continue;
			}
			String rest = entryName.substring(prefix.length());
			// A slash in the rest marks a sub-package, e.g. sub/X.class, so it is dropped when not
			// recursive.
			if (!recursive && rest.indexOf('/') >= 0) {
				continue;
			}
			// The entry path a/b/C.class becomes a.b.C.
			names.add(entryName.substring(0, entryName.length() - CLASS_SUFFIX.length()).replace('/', '.'));
		}
	}
}
