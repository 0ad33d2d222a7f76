// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.permission.service;

import kd.bos.permission.api.PermissionService;

public class PermissionServiceImpl implements PermissionService {
}
