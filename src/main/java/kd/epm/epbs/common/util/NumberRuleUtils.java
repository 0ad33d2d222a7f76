/*
 * Validates record codes and short codes against character rules, shows failures as localized tips
 * on a form view, and uses a database existence query to check whether another record of the same
 * entity already uses a code. The form-level methods read the code field from the view's model and
 * run the string checks first. They query for duplicates only after the format passes, and exclude
 * the current record by id when one is known. Each check returns a boolean or an Optional message,
 * and the caller decides whether to stop the save.
 */
package kd.epm.epbs.common.util;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.form.IFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 检查编码是否有不允许的字符
 */
public class NumberRuleUtils {

	/**
	 * 检查是否有不允许输入的字符，true为合法字符
	 * 
	 * @param number
	 * @return
	 */
	public static boolean checkNumber(String number) {
		// The lookahead rejects a leading underscore, and the character class allows only ASCII
		// letters, digits, underscore and hyphen, so "AB-01" passes while "_AB", "A.B" and an
		// empty string fail.
		String regEx = "^(?!_)[A-Za-z0-9_-]+$";
		return checkNumber(number, regEx);
	}

	/**
	 * 检查是否有不允许输入的字符，true为合法字符
	 * 
	 * @param number
	 * @param regEx
	 * @return
	 */
	public static boolean checkNumber(String number, String regEx) {
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(number);
		// The pattern is compiled on every call, and the prefix tests reject a leading dot or
		// underscore even when a caller passes a looser pattern.
		return matcher.matches() && !number.startsWith(".") && !number.startsWith("_");
	}

	/**
	 * 检查不合法字符错误提示
	 * 
	 * @return
	 */
	public static String getMessage() {
		return ResManager.loadKDString(
				"编码不可包含半角数字、半角字母、半角横线和半角下划线以外的字符，不可以小数点、半角下划线开头，请修改后重试。",
				"NumberRuleUtils_1", "epm-epbs-common");
	}

	/**
	 * 检查编码是否有不允许的字符提示
	 * 
	 * @param formView
	 * @return 是否存在不允许的字符，true代表检查通过；
	 */
	public static boolean checkNumber(IFormView formView) {

		// The field key defaults to "number"; for a BaseView the entity's declared number property
		// replaces it, and an entity without one passes with no check at all.
		String number = "number";
		if (formView instanceof BaseView) {
			BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper
					.getDataEntityType(formView.getEntityId());
			number = dataEntityType.getNumberProperty();
			if (number == null) {
				return true;
			}
		}
		// An empty value gets its own message instead of the character-rule message.
		String val = (String) formView.getModel().getValue(number);
		if (StringUtils.isEmpty(val)) {
			formView.showTipNotification(
					ResManager.loadKDString("编码不能为空。", "NumberRuleUtils_5", "epm-epbs-common"));
			return false;
		}
		if (!checkNumber(val)) {
			formView.showTipNotification(getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Returns true when a duplicate exists, which is the opposite sense of the checkNumber
	 * methods, and shows the message on the view in that case.
	 */
	public static boolean checkIfRepeat(BaseView baseView) {
		BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper
				.getDataEntityType(baseView.getEntityId());
		String number = dataEntityType.getNumberProperty();
		if (StringUtils.isEmpty(number)) {
			// 无编码属性不需要校验
			return false;
		}
		DynamicObject dy = baseView.getModel().getDataEntity();
		QFilter qFilter = new QFilter(number, "=", dy.getString(number));
		// In any status other than edit, no id is excluded, so every existing row with the same
		// code counts.
		if (baseView.getFormShowParameter().getStatus().equals(OperationStatus.EDIT)) {
			// 编辑状态下需要排除自身
			qFilter.and("id", "!=", dy.get(dataEntityType.getPrimaryKey().getName()));
		}
		Optional<String> optional = checkIfRepeat(dataEntityType.getName(), qFilter.toArray());
		if (optional.isPresent()) {
			baseView.showTipNotification(optional.get());
			return true;
		}
		return false;
	}

	/**
	 * 检查是否重复，重复时返回提示信息
	 * 
	 * @param entityNumber
	 * @param numberval
	 * @param pkId
	 * @return
	 */
	public static Optional<String> checkIfRepeat(String entityNumber, String numberval, Object pkId) {
		BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper
				.getDataEntityType(entityNumber);
		// The id exclusion is always added, so pkId should be the current record's key; a key that
		// matches no row leaves every row with this code counted.
		QFilter qFilter = new QFilter(dataEntityType.getNumberProperty(), "=", numberval);
		qFilter.and("id", "!=", pkId);
		return NumberRuleUtils.checkIfRepeat(entityNumber, qFilter.toArray());
	}

	/**
	 * Runs a single existence query; the message is the same whatever filters were passed.
	 */
	public static Optional<String> checkIfRepeat(String entityNumber, QFilter[] qFilters) {
		if (QueryServiceHelper.exists(entityNumber, qFilters)) {
			return Optional
					.of(ResManager.loadKDString("编码已存在。", "NumberRuleUtils_4", "epm-epbs-common"));
		}
		return Optional.empty();
	}

	/**
	 * Returns true only when the code is valid and unused. The format check shows its own tip, and
	 * the query runs only when that check passes. The field key here is fixed to "number", and a
	 * null pkId, as for a new record, counts every row with the same code.
	 */
	public static boolean checkBillNumber(IFormView view, String entityNumber, Object pkId) {

		if (checkNumber(view)) {
			// 编码重复性检查
			QFilter qFilter = new QFilter("number", "=",
					(String) view.getModel().getValue("number"));
			if (pkId != null) {
				qFilter.and("id", "!=", pkId);
			}
			Optional<String> s = NumberRuleUtils.checkIfRepeat(entityNumber,
					qFilter.toArray());
			if (s.isPresent()) {
				view.showTipNotification(s.get());
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean checkShortNumber(String number) {
		// Allows one or more ASCII letters only: "abc" passes, while "ab1" and "" fail.
		String regEx = "^[A-Za-z]+$";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	public static String getShrotNumberMessage() {
		return ResManager.loadKDString("简码只能包含字母，请修改后重试。", "NumberRuleUtils_2", "epm-epbs-common");
	}

	/**
	 * 检查是否有不允许输入的字符，true为合法字符
	 * 
	 * @param number
	 * @return
	 */
	public static boolean checkNumberV2(String number) {
		// The lookahead refuses a leading hyphen or underscore, dots are allowed, and length is
		// limited to 1 to 50 characters; the extra tests then refuse a leading dot, any "..", and
		// the reserved words. For example "a.b-1" passes, while "a..b" and ".ab" fail.
		String regEx = "^(?![-_])[A-Za-z0-9_.-]{1,50}$";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(number);
		return matcher.matches() && !number.startsWith(".") && !number.startsWith("_") && !number.contains("..")
				&& checkKeyWords(number);
	}

	/**
	 * 检查不合法字符错误提示
	 * 
	 * @return
	 */
	public static String getMessageV2() {
		return ResManager.loadKDString(
				"只可包含半角数字、半角字母、半角小数点、半角横线，不可以小数点、半角横线开头，小数点不可连续，以及多维库保留字段all、other、none（不区分大小写，最长50个字符），请修改后重试。",
				"NumberRuleUtils_3", "epm-epbs-common");
	}

	/**
	 * 检查是否为保留字，true为合法字符
	 * 
	 * @param number
	 * @return
	 */
	public static boolean checkKeyWords(String number) {
		// The comparison ignores case and must match the whole code, so "ALL" or "Null" are
		// refused while "allx" passes.
		boolean flag = true;
		if (number.equalsIgnoreCase("all") || number.equalsIgnoreCase("other")
				|| number.equalsIgnoreCase("none") || number.equalsIgnoreCase("null")) {
			flag = false;
		}
		return flag;
	}
}
