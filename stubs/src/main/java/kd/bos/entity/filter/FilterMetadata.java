// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The compare types of filters, by group. Group "0" holds equality, "2" text matching, "3" number
 * comparison, "4" empty checks and "5" date comparison. The value of a compare type names the
 * comparison FilterBuilder makes: "=", "<>", ">", ">=", "<", "<=", "contains", "not contains",
 * "starts with", "ends with", "is null", "is not null", "on", "not on" (same day or not) and
 * "today".
 */
public class FilterMetadata {

	private static final FilterMetadata INSTANCE = new FilterMetadata();

	private final Map<String, List<CompareType>> groups = new LinkedHashMap<>();

	private FilterMetadata() {
		add("0", "67", "等于", "=", "text");
		add("0", "83", "不等于", "<>", "text");
		add("2", "59", "包含", "contains", "text");
		add("2", "58", "不包含", "not contains", "text");
		add("2", "60", "以...开始", "starts with", "text");
		add("2", "211", "以...结束", "ends with", "text");
		add("3", "21", "大于", ">", "text");
		add("3", "19", "大于或等于", ">=", "text");
		add("3", "36", "小于", "<", "text");
		add("3", "65", "小于或等于", "<=", "text");
		add("4", "37", "为空", "is null", "none");
		add("4", "9", "不为空", "is not null", "none");
		add("5", "13", "等于", "on", "text");
		add("5", "10", "晚于", ">", "text");
		add("5", "63", "晚于或等于", ">=", "text");
		add("5", "92", "早于", "<", "text");
		add("5", "51", "早于或等于", "<=", "text");
		add("5", "24", "不等于", "not on", "text");
		add("5", "1", "今天", "today", "none");
	}

	private void add(String group, String id, String name, String value, String inputCtlType) {
		groups.computeIfAbsent(group, k -> new ArrayList<>()).add(new CompareType(id, name, value, inputCtlType));
	}

	public static FilterMetadata get() {
		return INSTANCE;
	}

	/**
	 * A new mutable list of the group's compare types; empty for an unknown group.
	 */
	public List<CompareType> getCompareTypes(String groupId) {
		List<CompareType> types = new ArrayList<>();
		for (CompareType type : groups.getOrDefault(groupId, new ArrayList<>())) {
			types.add(new CompareType(type.getId(), type.getName(), type.getValue(), type.getInputCtlType()));
		}
		return types;
	}

	/**
	 * The compare type of that id in any group; null when there is none.
	 */
	public CompareType getCompareType(String id) {
		for (List<CompareType> types : groups.values()) {
			for (CompareType type : types) {
				if (type.getId().equals(id)) {
					return type;
				}
			}
		}
		return null;
	}
}
