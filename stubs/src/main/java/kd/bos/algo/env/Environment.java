// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.env;

/**
 * The environment a data set runs in; the object returned by Algo.create is one.
 */
public interface Environment {
}
