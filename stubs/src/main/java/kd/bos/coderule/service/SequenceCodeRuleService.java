// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.coderule.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Numbers from a sequence per entity (and organisation when given): "000001", "000002", ...
 */
public class SequenceCodeRuleService implements ICodeRuleService {

	private final Map<String, AtomicLong> sequences = new ConcurrentHashMap<>();

	@Override
	public String getNumber(String entityNumber, DynamicObject dataObject, String orgId) {
		return format(next(entityNumber, orgId, 1));
	}

	@Override
	public String[] getBatchNumber(String entityNumber, DynamicObject dataObject, String orgId, int count) {
		if (count <= 0) {
			return new String[0];
		}
		long last = next(entityNumber, orgId, count);
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = format(last - count + 1 + i);
		}
		return numbers;
	}

	private long next(String entityNumber, String orgId, int count) {
		String key = entityNumber + (orgId == null ? "" : "|" + orgId);
		return sequences.computeIfAbsent(key, k -> new AtomicLong()).addAndGet(count);
	}

	private static String format(long n) {
		return String.format("%06d", n);
	}
}
