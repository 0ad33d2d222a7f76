// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

public interface MapFunction {
}
