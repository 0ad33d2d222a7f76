// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity;

@FunctionalInterface
public interface Consumer<T> {

	void accept(T t);
}
