// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

/**
 * Loads a value that is not in a cache yet.
 */
@FunctionalInterface
public interface CacheLoader<T> {

	T load();
}
