/*
 * Rewrites and renders ORM query filters (QFilter) for direct database and OLAP use, changing the
 * filters in place and returning the same list. toDbQFilters and conv rename filter properties,
 * including nested ones, to column names. toString walks a filter tree into SQL text with "?"
 * placeholders, appending bound values to a caller-supplied list; getInQParameter and
 * multiParamsSQL build the placeholder lists. mddLikeQFilters turns like, not like and ilike on
 * string or enum dimensions into "in" over matching member numbers. Those numbers come from
 * in-memory members for normal dimensions, or from paged OLAP queries for extended ones, and the
 * set is capped at MAX_IN_MEMBERS.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QParameter;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

public class QFilterUtil {
    /**
     * Upper bound for the member set built when a like filter becomes an in filter; adding the
     * 1,000,001st member throws DBQ_1002.
     */
    public final static int MAX_IN_MEMBERS = 1000000;

    public QFilterUtil() {
    }

    /**
     * 将过滤条件字段转换为数据库列名（"f" + 小写字段名）
     */
    public static List<QFilter> toDbQFilters(List<QFilter> filters, List<String> cols){
        // A null or empty list is returned unchanged.
        if(CollectionUtils.isEmpty(filters)){
            return filters;
        }
        for(QFilter filter: filters){
            List<QFilter.QFilterNest> nests = filter.getNests(true);
            // For example, property "Amount" becomes "famount". The rename happens only when cols
            // holds that name, compared ignoring case; otherwise the property is kept.
            String field = "f" + filter.getProperty().toLowerCase(Locale.ROOT);
            if(contains(cols, field)){
                filter.__setProperty(field);
            }

            // The nested filters are renamed depth-first by conv, whether or not the parent was
            // renamed.
            if(CollectionUtils.isNotEmpty(nests)){
                conv(nests, cols);
            }
        }
        return filters;
    }

    /**
     * Membership test ignoring case, where a null value matches a null element; a null or empty
     * collection gives false.
     */
    public static boolean contains(Collection<String> collection, String value) {
        if (kd.bos.util.CollectionUtils.isEmpty(collection)) {
            return false;
        } else {
            for (String val : collection) {
                if ((null == value && null == val) || (null != value && value.equalsIgnoreCase(val))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Appends values to params in the same order their "?" placeholders appear, so the returned
     * SQL and the list must be used together. Join-SQL filters contribute only their property, and
     * express-value filters contribute their current string without parameters.
     */
    public static String toString(boolean recursive, QFilter filter, List<Object> params) {
        StringBuilder s = new StringBuilder(128);

        if (filter.isJoinSQLFilter()) {
            s.append(filter.getProperty());
        } else if (filter.isExpressValue()) {
            s.append(filter.toCurrentString());
        } else {
            s.append(filter.getProperty()).append(' ').append(filter.getCP());
            // The null checks take no value and add no parameters.
            if (!filter.getCP().equals("is null") && !filter.getCP().equals("is not null")) {
                Object value = filter.getValue();
                // The value expands into deduplicated parameters. String parameters for which
                // D.toDate returns non-null are bound as that Date, and others are bound as given.
                QParameter p = getInQParameter(value);
                if (null != p && p.getParameters() != null){
                    for (Object o : p.getParameters()) {
                        if (o instanceof String) {
                            Date date = D.toDate(D.s(o));
                            if (null != date) {
                                params.add(date);
                            } else {
                                params.add(o);
                            }
                        } else {
                            params.add(o);
                        }
                    }
                }
                String str;
                // The placeholder list is used when there were parameters; otherwise the filter's
                // own current string is used.
                if (null != p && null != p.getSql()) {
                    str = p.getSql();
                } else {
                    str = filter.toCurrentString();
                }
                // For operators other than in and not in, the text goes after the operator; a
                // value that expands to one parameter gives "prop = ?".
                if (!filter.getCP().equalsIgnoreCase("in") && !filter.getCP().equalsIgnoreCase("not in")) {
                    s.append(' ').append(str);
                } else if (null != p && null != p.getSql()) {
                    s.append(" (").append(str).append(')');
                } else {
                    // An in filter with no parameters still renders as "(?)", bound to null, so
                    // the SQL never has an empty list.
                    s.append(" (").append("?").append(')');
                    params.add(null);
                }
            } else {
                s.append(' ');
            }
        }
        // Nested filters are rendered recursively and joined as " op nested"; a nested filter that
        // renders empty is skipped.
        if (recursive) {
            List<QFilter.QFilterNest> nests = filter.getNests(false);
            if (CollectionUtils.isNotEmpty(nests)) {
                nests.forEach((nest) -> {
                    String string = toString(true, nest.getFilter(), params);
                    if (StringUtils.isNotEmpty(string)) {
                        s.append(' ').append(nest.getOp()).append(' ').append(string);
                    }

                });
            }
        }

        String sql = filter.toString();
        // Keeps the grouping of the filter's own string form by wrapping the result in parentheses
        // when that form is parenthesized.
        if (sql.startsWith("(") && sql.endsWith(")")) {
            return "(" + s + ")";
        } else {
            return s.toString();
        }
    }

    /**
     * Returns null for a null value or when no values remain after deduplication; toString relies
     * on this to fall back to toCurrentString.
     */
    public static QParameter getInQParameter(Object value) {
        if(value == null){
            return null;
        }
        Object[] params = kd.bos.orm.query.QFilterUtil.getWithoutDuplicateInValues(value);
        int c = params.length;
        if (c > 0) {
            String sql = multiParamsSQL(c);
            return new QParameter(sql, params);
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty array, when the list is empty. The list itself must not be null.
     */
    public static Object[] getVars(List<Object> objects){
        Object[] params = null;
        if(!objects.isEmpty()) {
            params = new Object[objects.size()];
            int i = 0;
            for (Object o : objects) {
                params[i++] = o;
            }
        }
        return params;
    }

    /**
     * For example, c=3 gives "?,?,?", and c=0 gives an empty string.
     */
    private static String multiParamsSQL(int c){
        StringBuilder s = new StringBuilder(c * 2);
        for(int i = 0;i<c;i++){
            if(i>0){
                s.append(',');
            }
            s.append('?');
        }
        return s.toString();
    }

    /**
     * Applies the same "f" + lowercase rename as toDbQFilters to each nested filter, then descends
     * into that filter's nests.
     */
    private static void conv(List<QFilter.QFilterNest> nests, List<String> cols) {
        for(QFilter.QFilterNest nest: nests){
            QFilter filter = nest.getFilter();
            String field = "f" + filter.getProperty().toLowerCase(Locale.ROOT);
            if(contains(cols, field)){
                filter.__setProperty(field);
            }
            List<QFilter.QFilterNest> subNests = filter.getNests(true);
            if(CollectionUtils.isNotEmpty(subNests)){
                conv(subNests, cols);
            }
        }
    }

    /**
     * 将科学计数法表示的表达式取值转换为BigDecimal
     * @return 是否已转换
     */
    public static boolean dealSubjectCount(QFilter filter){
        // Only express-value filters holding a string in exponent notation are changed. For
        // example, "1.5E3" becomes BigDecimal 1.5E3. If parsing fails, the exception is swallowed,
        // the value is kept and false is returned.
        Object value = filter.getValue();
        boolean isSubjectCount = false;
        if (filter.isExpressValue() && value instanceof String) {
            if(isSubjectCount((String) value)){
                try {
                    filter.__setValue(new BigDecimal((String) value));
                    isSubjectCount = true;
                } catch (Exception ignore){
                }
            }
        }
        return isSubjectCount;
    }

    public static boolean isSubjectCount(String value) {
        if(StringUtils.isEmpty(value)){
            return false;
        }
        // An optional sign, optional digits, an optional dot, at least one digit and a required
        // exponent. "1e5" and "-.5E-2" match; "100" and "1.5" do not. Null or empty input gives
        // false.
        String regex = "[-+]?\\d*\\.?\\d+[eE][-+]?\\d+";
        return value.matches(regex);
    }

    /**
     * Handles only filters whose property names a dimension of the model with STRING or ENUMTP
     * type. The nested filters of such a filter are processed recursively with the same model and
     * isEndNode. Filters on other properties, and their nests, are left untouched.
     */
    public static List<QFilter> mddLikeQFilters(List<QFilter> filters,BizModelBean bizModelBean, boolean isEndNode){
        if(CollectionUtils.isEmpty(filters)){
            return filters;
        }
        OlapConnection olapConnection = bizModelBean.getOlapConnection();
        for(QFilter filter: filters){
            IBizModelDim bizModelDim = bizModelBean.getBizModelDim(filter.getProperty());
            if(null != bizModelDim){
                if(bizModelDim.getDataType() == BizModelErDataTypeEnum.STRING
                        || bizModelDim.getDataType() == BizModelErDataTypeEnum.ENUMTP
                ){
                    if(MDDimTypeEnum.NORMAL == bizModelDim.getMdDimType()){
                        likeForNormalDim(bizModelDim, filter, isEndNode);
                    } else if(MDDimTypeEnum.EXDEND == bizModelDim.getMdDimType()){
                        likeForExtDim(olapConnection, bizModelBean.getCube(), bizModelDim, filter);
                    }
                    // The nests are read after the parent has been converted, so the parent's new
                    // in-condition and its nests are independent.
                    List<QFilter.QFilterNest> nests = filter.getNests(true);
                    if(CollectionUtils.isNotEmpty(nests)){
                        List<QFilter> subFilters = new ArrayList<>(nests.size());
                        for (QFilter.QFilterNest nest : nests) {
                            subFilters.add(nest.getFilter());
                        }
                        mddLikeQFilters(subFilters, bizModelBean, isEndNode);
                    }
                }
            }
        }
        return filters;
    }

    /**
     * 普通维度成员处理
     * @param isEndNode 是否只过滤明细节点
     */
    public static void filterNormalMembers(MemberBean member, Set<String> list, boolean isEndNode,
                                            Function<String, Boolean> func) {
        // 是否只过滤明细节点
        if(isEndNode && !member.isLeaf()){
            // Only this member is tested; its children are not visited here, so callers pass every
            // member they want checked.
            return;
        }
        // 满足过滤条件
        if (func.apply(member.getNumber())) {
            // Because the target is a Set, the same number from several members is counted once.
            list.add(member.getNumber());
            // The check runs after adding, so the limit is exceeded only when the size reaches
            // MAX_IN_MEMBERS + 1.
            if(QFilterUtil.MAX_IN_MEMBERS < list.size()){
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                        String.format("The maximum number of members supported by IN is %1$s, but %2$s.", MAX_IN_MEMBERS, list.size()));
            }
        }

    }

    /**
     * 扩展维度成员处理，按每页1000条分页查询
     */
    public static void filterExtMembers(String cube, OlapConnection olapConnection,
                                        IBizModelDim bizModelDim, Set<String> list, Function<String, Boolean> func) {
        // Members are read in pages of 1000 through the OLAP function "getDifferenceMemberList".
        // For example, page 3 requests offset 2000 for this dimension.
        int pageSize = 1000;
        int page = 1;
        while (true){
            PropertyBag propertyBag = new PropertyBag();
            propertyBag.set("cubeName", cube);
            Map<String, Integer> dimension2IndexMap = new HashMap<>(16);
            int offset = ((page - 1) * pageSize);
            dimension2IndexMap.put(bizModelDim.getNumber(), offset);
            propertyBag.set("dimension2Index", JSONUtils.toJson(dimension2IndexMap));
            propertyBag.set("count", String.valueOf(pageSize));
            FunctionCommandInfo commandInfo = new FunctionCommandInfo("getDifferenceMemberList", propertyBag);
            OlapCommand command = new OlapCommand(olapConnection, commandInfo);
            PropertyBag result = command.executeFunction();

            // An empty or missing result ends the loop. Only the first map of the result is read.
            List<Map<String, Object>> resultList = JSONUtils.parse(result.get("result"), List.class);
            if(!CollectionUtils.isNotEmpty(resultList)){
                break;
            }
            Map<String, Object> map = resultList.get(0);
            List<String> members = (List<String>)map.get("list");
            if(CollectionUtils.isNotEmpty(members)) {
                for (String member : members) {
                    if (func.apply(member)) {
                        list.add(member);
                        if(QFilterUtil.MAX_IN_MEMBERS < list.size()){
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                                    String.format("The maximum number of members supported by IN is %1$s, but %2$s.",
                                            MAX_IN_MEMBERS, list.size()));
                        }
                    }
                }
                // 查询出的记录数小于每页记录数，提前跳出
                if(pageSize > members.size()){
                    break;
                }
            }
            // 无更多数据轮询结束
            Integer lastIdx = (Integer)map.get("lastIdx");
            // A missing or negative lastIdx also ends paging. Otherwise the next page is
            // requested, even after an empty member list.
            if(null == lastIdx || lastIdx < 0){
                break;
            }
            page++;
        }
    }

    private static void likeForExtDim(OlapConnection olapConnection, String cube, IBizModelDim bizModelDim, QFilter filter) {
        Set<String> inValue = new HashSet<>(32);
        // String.valueOf turns a null filter value into the text "null", which is matched as
        // literal text.
        String filterValue = String.valueOf(filter.getValue());
        boolean flag = false;
        // The operator is matched exactly and is case-sensitive. Any other operator leaves the
        // filter unchanged.
        switch (filter.getCP()){
            case "like" :
                filterExtMembers(cube, olapConnection, bizModelDim, inValue, (mem) -> like(filterValue, mem));
                flag = true;
                break;
            case "not like" :
                filterExtMembers(cube, olapConnection, bizModelDim, inValue, (mem) -> notLike(filterValue, mem));
                flag = true;
                break;
            case "ilike" :
                filterExtMembers(cube, olapConnection, bizModelDim, inValue, (mem) -> ilike(filterValue, mem));
                flag = true;
                break;
            default:
                break;
        }
        // When nothing matched, the set is empty, and toString renders that as "in (?)" bound to
        // null.
        if (flag) {
            // like not like ilike 转为 in
            filter.__setCP("in");
            // 未查到符合like的值，转为空 in
            filter.__setValue(inValue);
        }
    }

    private static void likeForNormalDim(IBizModelDim bizModelDim, QFilter filter, boolean isEndNode) {
        List<MemberBean> members = bizModelDim.getMembers();
        String filterValue = String.valueOf(filter.getValue());
        // With no members loaded, the filter keeps its like operator and is not converted.
        if(CollectionUtils.isNotEmpty(members)){
            Set<String> inValue = new HashSet<>(32);
            boolean flag = false;
            switch (filter.getCP()){
                case "like" :
                    for(MemberBean member: members){
                        filterNormalMembers(member, inValue, isEndNode, (mem) -> like(filterValue, mem));
                    }
                    flag = true;
                    break;
                case "not like" :
                    for(MemberBean member: members){
                        filterNormalMembers(member, inValue, isEndNode, (mem) -> notLike(filterValue, mem));
                    }
                    flag = true;
                    break;
                case "ilike" :
                    for(MemberBean member: members){
                        filterNormalMembers(member, inValue, isEndNode, (mem) -> ilike(filterValue, mem));
                    }
                    flag = true;
                    break;
                default:
                    break;
            }
            if (flag) {
                // like not like ilike 转为 in
                filter.__setCP("in");
                // 未查到符合like的值，转为空 in
                filter.__setValue(inValue);
            }
        }
    }

    /**
     * Only a leading or trailing % is treated specially. "%ab%" tests contains, "%ab" tests
     * endsWith, "ab%" tests startsWith, and a value without % needs exact equality. The text
     * compared is whatever D.trim returns for '%'.
     */
    private static boolean like(String filterValue, String mem) {
        if (null == filterValue)
            return false;
        if (filterValue.startsWith("%") && filterValue.endsWith("%"))
            return mem.contains(D.trim(filterValue, '%'));
        if (filterValue.startsWith("%"))
            return mem.endsWith(D.trim(filterValue, '%'));
        if (filterValue.endsWith("%"))
            return mem.startsWith(D.trim(filterValue, '%'));
        return filterValue.equals(mem);
    }

    /**
     * Each branch negates the matching branch of like, but a null filter value gives false here as
     * well.
     */
    private static boolean notLike(String filterValue, String mem) {
        if (null == filterValue)
            return false;
        if (filterValue.startsWith("%") && filterValue.endsWith("%"))
            return !mem.contains(D.trim(filterValue, '%'));
        if (filterValue.startsWith("%"))
            return !mem.endsWith(D.trim(filterValue, '%'));
        if (filterValue.endsWith("%"))
            return !mem.startsWith(D.trim(filterValue, '%'));
        return !filterValue.equals(mem);
    }

    /**
     * Same cases as like, but compared in lower case with Locale.ROOT; the exact case uses
     * equalsIgnoreCase.
     */
    private static boolean ilike(String filterValue, String mem) {
        if (null == filterValue)
            return false;
        if (filterValue.startsWith("%") && filterValue.endsWith("%"))
            return mem.toLowerCase(Locale.ROOT).contains(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
        if (filterValue.startsWith("%"))
            return mem.toLowerCase(Locale.ROOT).endsWith(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
        if (filterValue.endsWith("%"))
            return mem.toLowerCase(Locale.ROOT).startsWith(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
        return filterValue.equalsIgnoreCase(mem);
    }
}
