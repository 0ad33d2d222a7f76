// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.permission.api;

/**
 * The platform's permission service (the library only looks it up).
 */
public interface PermissionService {
}
