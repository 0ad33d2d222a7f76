/*
 * Holds context keys for passing parameters to the rule engine, rule-log keys, and limits of 60
 * for code and name lengths; those two limits are the only fields that are not final.
 */
package kd.epm.epbs.common.constant;

import kd.epm.epbs.common.annotation.StableApi;

/**
 * 规则常量
 */
public class RuleConstant {

	/**
	 * 公共规则上下文key，用于规则引擎扩展参数传递
	 */
	public static final String BIZ_RULE_EXEC_COMMON_PARAM = "bizRuleExecCommonParam";

	/**
	 * 公共合并规则上下文key，用于合并规则引擎扩展参数传递
	 */
	public static final String BIZ_RULE_EXEC_MERGE_COMMON_PARAM = "bizRuleExecMergeCommonParam";

	/**
	 * 扩展维中的ALL成员
	 */
	public static final String EXTEND_DIMENSION_ALLMEMBER = "ALL";

	/**
	 * Not final, so any code can reassign MAX_NUMBER_LIMIT or MAX_NAME_LIMIT from 60 at run time,
	 * and every later reader then sees the new value.
	 */
	@StableApi
	public static int MAX_NUMBER_LIMIT = 60;

	@StableApi
	public static int MAX_NAME_LIMIT = 60;


	/**
	 * Same value as F7Constant.DEFAULT_FIELD_FILTER.
	 */
	@StableApi
	public static final String FILTER_KEY = "filter";

	/**
	 * 公共参数放到公共上下文filterCondition </br>
	 * [注意]这个key只能在公共规则上下文--过滤条件中才可以存放 </br>
	 * 示例： 公共规则上下文.setFilterCondition(publicParam); </br>
	 * 修改后，publicParam所有<k,v>都会作为规则公共参数</br>
	 */
	public static final String RULE_LOG_TYPE = "ruleLogType";

	public static final String RULE_EVENT_TYPE = "ruleEventType";

	public static final String RULE_LOG_TRIGGER_ID = "ruleLogTriggerId";

	public static final String SKIP_LOCK_CHECK = "skiplockcheck";

	/**
	 * 不排序，用于control方法排序
	 */
	public static final String DO_NOT_SORT = "doNotSort";

	/**
	 * 执行任务ID
	 */
	public static final String EXEC_TASK_ID = "execTaskId";

	/**
	 * 规则维护-参数值长度
	 */
	public static final String PARAM_SIZE = "paramSize";
}
