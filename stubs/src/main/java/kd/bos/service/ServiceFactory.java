// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.coderule.service.SequenceCodeRuleService;
import kd.bos.exception.KDBizException;
import kd.bos.log.api.ILogService;
import kd.bos.log.service.MemoryLogService;
import kd.bos.mvc.FormService;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.service.debug.DebugMetadataService;
import kd.bos.service.metadata.MetadataService;

/**
 * The platform services of this process by name (the simple name of their interface, e.g.
 * "ILogService"). ILogService, ICodeRuleService, PermissionService, MetadataService,
 * DebugMetadataService and FormService are there from the start; others are added with register.
 */
public class ServiceFactory {

	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

	static {
		register(ILogService.class, new MemoryLogService());
		register(ICodeRuleService.class, new SequenceCodeRuleService());
		register(PermissionService.class, new PermissionServiceImpl());
		register(MetadataService.class, new MetadataService());
		register(DebugMetadataService.class, new DebugMetadataService());
		register("FormService", new FormService());
	}

	/**
	 * The service registered under the type's simple (or full) name; throws when there is none.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		Object service = SERVICES.get(type.getSimpleName());
		if (service == null) {
			service = SERVICES.get(type.getName());
		}
		if (service == null) {
			throw new KDBizException("service not found: " + type.getName());
		}
		return (T) service;
	}

	/**
	 * The service registered under the name (or under the simple name of a full class name); throws
	 * when there is none.
	 */
	public static Object getService(String name) {
		Object service = find(name);
		if (service == null) {
			throw new KDBizException("service not found: " + name);
		}
		return service;
	}

	/**
	 * The service registered under the name, or null.
	 */
	public static Object find(String name) {
		if (name == null) {
			return null;
		}
		Object service = SERVICES.get(name);
		if (service == null && name.indexOf('.') >= 0) {
			service = SERVICES.get(name.substring(name.lastIndexOf('.') + 1));
		}
		return service;
	}

	public static void register(String name, Object service) {
		SERVICES.put(name, service);
	}

	public static <T> void register(Class<T> type, T service) {
		SERVICES.put(type.getSimpleName(), service);
	}
}
