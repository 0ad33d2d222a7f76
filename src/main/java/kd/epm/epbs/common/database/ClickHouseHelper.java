/*
 * Builds ClickHouse SELECT statements that collapse row versions into the latest one. The inner
 * query groups by the system key and takes argMax of each column by _sys_ver, except for columns
 * named in the where condition, which become extra group keys. An outer query projects only the
 * aliases. ORDER BY and LIMIT text is then appended after safeOrderBy and safeLimit check it
 * against the projected aliases and a numeric offset,rows form.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.util.StringUtils;

public class ClickHouseHelper {
    /**
     * The version column passed as argMax's second argument, quoted with backticks in the
     * generated SQL.
     */
    public static final String SYS_VERSION = "_sys_ver";
    public static final String IS_DEL = "is_deleted";

    private static final Pattern ORDER_BY_PREFIX =
            Pattern.compile("^order\\s+by\\s+", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts exactly two non-negative integers separated by a comma, such as "10, 20".
     */
    private static final Pattern CH_LIMIT =
              Pattern.compile("^\\s*(\\d+)\\s*,\\s*(\\d+)\\s*$");

    /**
     * ClickHouse 使用 ReplacingMergeTree+_sys_ver时获取最新的记录
     * 执行语句如下：
     *
     * SELECT
     *   fid,
     *   argMax(bill_number, _sys_ver)  AS bill_number,
     *   argMax(bill_status, _sys_ver)  AS bill_status,
     *   argMax(amount,     _sys_ver)  AS amount,
     *   argMax(is_deleted, _sys_ver)  AS is_deleted
     * FROM data_result_fact
     * WHERE is_deleted = 0 AND fyear = 2025 AND fversion = FY25
     * GROUP BY fid;
     *
     *
     * @param table   表
     * @param columns 查询的列，可带 AS 别名
     * @param sysPk 主键，不一定唯一，有可能是Hash值
     * @param where   where条件
     * @param args 排序以及分页
     * @return 查询SQL
     */
    public static String buildSelectWithArgMax(
                  String table, List<String> columns
                , String sysPk, EpdmWhere where
                , String... args) {
        StringJoiner showFields = new StringJoiner(",");
        StringJoiner selectFields = new StringJoiner(",");
        StringJoiner groupFields = new StringJoiner(",");
        String condition = where.getCondition();
        // The condition is upper-cased so containsColumn can compare it with upper-cased field
        // names.
        condition = null != condition ? condition.trim().toUpperCase(Locale.ROOT) : null;
        groupFields.add(sysPk); // 聚合层的主键，不能再使用 argMax
        boolean hasPk = false;
        List<String> allowedCols = new ArrayList<>(columns.size());
        for (String col : columns) {
            String field, alias;
            // Splits "amount AS amt" on spaces into field "amount" and alias "amt". Only the first
            // and last tokens are used.
            if (col.toUpperCase(Locale.ROOT).contains(" AS ")) {
                // 处理列别名
                String[] split = col.trim().split(" ");
                field = split[0];
                alias = split[split.length - 1];
            } else {
                field = col;
                alias = col;
            }
            // 外层只能引用内层给出的别名
            showFields.add(alias);
            allowedCols.add(alias);
            // The key column is selected plainly, since it is already a group key.
            if (sysPk.equalsIgnoreCase(field)) {
                selectFields.add(field.equals(alias) ? field : field + " AS " + alias);
                hasPk = true;
                continue;
            }

            // 出现在条件中的字段直接作为分组字段，其余字段取最新版本的值
            if (
                    null == condition
                    || !containsColumn(condition, field)
            ) {
                selectFields.add("argMax(" + field + ", `" + SYS_VERSION + "`)" + " AS " + alias);
            } else {
                selectFields.add(field + " AS " + alias);
                groupFields.add(field);
            }
        }
        // The key is always selected in the inner query even when the caller did not list it, but
        // the outer query shows it only if it was listed.
        if (!hasPk) {
            selectFields.add(sysPk);
        }

        String select;

        // If the condition text already starts with WHERE, where is appended as it is. Otherwise
        // the WHERE keyword is added in front of it.
        if (condition != null && condition.startsWith("WHERE")) {
            select = "SELECT " + selectFields + " FROM " + table + " " + where + " GROUP BY " + groupFields;
        } else {
            select = "SELECT " + selectFields + " FROM " + table + " WHERE " + where + " GROUP BY " + groupFields;
        }

        // 外层再包一层，对别名进行处理
        select = "SELECT " + showFields + " FROM (" + select + ") T";

        // 排序与分页参数经过白名单及格式校验后再拼接
        if (null != args && args.length > 0 && StringUtils.isNotEmpty(args[0]) ) {
            select += " " + safeOrderBy(args[0], allowedCols);
        }
        if (null != args && args.length > 1 && StringUtils.isNotEmpty(args[1])) {
            select += " " + safeLimit(args[1]);
        }
        return select;
    }

    private static boolean containsColumn(String condition, String field) {
        // Matches the field as a whole name not preceded by a word character, dot or backtick. For
        // "FYEAR" it finds "FYEAR = 2025" but not "T.FYEAR" or "FYEAR2".
        return Pattern.compile("(?<![\\w.`])" + Pattern.quote(field.toUpperCase(Locale.ROOT)) + "(?![\\w`])")
                .matcher(condition).find();
    }

    /**
     * Strips an optional "order by" prefix and accepts at most a column and a direction. The
     * column must exactly match an allowed alias, and the direction defaults to ASC. For example,
     * "order by amt desc" gives "ORDER BY amt DESC".
     */
    public static String safeOrderBy(String raw, List<String> allowedCols) {
        if (StringUtils.isEmpty(raw)) {
            return "";
        }
        String body = ORDER_BY_PREFIX.matcher(raw.trim()).replaceFirst("").trim();
        if (body.isEmpty()) {
            return "";
        }
        String[] part = body.split("\\s+");
        if (part.length > 2) {
            throw new EpbsDBException(ResManager.loadKDString("orderBy 格式非法", "ClickHouseHelper_1", "epm-epbs-common", new Object[0]));
        }
        String col = part[0];
        String dir = part.length == 2 ? part[1].toUpperCase() : "ASC";
        if (!allowedCols.contains(col)) {
            throw new EpbsDBException(ResManager.loadKDString("排序字段不在白名单", "ClickHouseHelper_2", "epm-epbs-common", new Object[0]));
        }
        if (!"ASC".equals(dir) && !"DESC".equals(dir)) {
            throw new EpbsDBException(ResManager.loadKDString("排序方向只能 ASC 或 DESC", "ClickHouseHelper_3", "epm-epbs-common", new Object[0]));
        }
        return "ORDER BY " + col + " " + dir;
    }


    /**
     * Accepts an optional LIMIT prefix followed by offset,rows and rewrites it in a fixed form, so
     * "limit 0,50" gives "LIMIT 0, 50". A single number is rejected.
     */
    public static String safeLimit(String raw) {
        if (StringUtils.isEmpty(raw)) {
            return "";
        }
        raw = raw.toUpperCase(Locale.ROOT).trim();
        if (raw.startsWith("LIMIT")) {
            raw = raw.substring(5).trim();
        }
        Matcher m = CH_LIMIT.matcher(raw);
        if (!m.matches()) {
            throw new EpbsDBException(String.format(ResManager.loadKDString("LIMIT 格式只能是: offset, rows。传入的格式是：%s", "ClickHouseHelper_4", "epm-epbs-common", new Object[0]), raw));
        }
        // A digit run too long for a long makes parseLong throw NumberFormatException.
        long offset = Long.parseLong(m.group(1));
        long rows = Long.parseLong(m.group(2));
        return "LIMIT " + offset + ", " + rows;
    }
}
