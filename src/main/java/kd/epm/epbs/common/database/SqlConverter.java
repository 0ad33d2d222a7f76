/*
 * Rewrites a SQL string with positional '?' parameters into a SqlBuilder, expanding the column IN
 * (...) lists it detects that hold '?' through SqlBuilder.appendIn.
 * findInClausesWithProperParentheses scans the text once and returns clause positions in
 * left-to-right order. processSqlWithInClauses then walks those positions, appending the plain
 * text between clauses with as many parameters as its '?' count claims, and handing each clause's
 * share to appendIn. Parameters are consumed strictly in order, so the '?' count of every slice
 * must match the array layout.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

public class SqlConverter {
    private static final Log log = LogFactory.getLog(SqlConverter.class);

    /**
     * Rejects a null or empty SQL string with IllegalArgumentException and treats null params as
     * an empty array, so the later length checks never see null.
     */
    public static SqlBuilder toSqlBuilder(String sql, Object[] params) {
        if (StringUtils.isEmpty(sql)) {
            throw new IllegalArgumentException("SQL string cannot be null or empty");
        }

        if (params == null) {
            params = new Object[0];
        }

        SqlBuilder sqlBuilder = new SqlBuilder();

        // 处理包含IN子句的SQL
        processSqlWithInClauses(sql, params, sqlBuilder);

        return sqlBuilder;
    }

    private static void processSqlWithInClauses(String sql, Object[] params, SqlBuilder sqlBuilder) {
        // 查找所有带?的IN子句
        List<InClauseInfo> inClauses = findInClausesWithProperParentheses(sql);

        // With no qualifying IN clause, the whole SQL and the full parameter array go to a single
        // append without counting.
        if (inClauses.isEmpty()) {
            sqlBuilder.append(sql, params);
            return;
        }

        // currentParamIndex is the next unconsumed parameter and lastSqlEnd the first character
        // not yet appended; both only move forward because the clauses arrive sorted by position.
        int currentParamIndex = 0;
        int lastSqlEnd = 0;

        for (InClauseInfo inClause : inClauses) {
            // 1. 添加IN子句前面的SQL片段
            String sqlBeforeIn = sql.substring(lastSqlEnd, inClause.fullStartPos);
            // The slice before a clause ends where the column name starts, so the column is
            // dropped from the text and re-emitted by appendIn. For "SELECT * FROM t WHERE a.id IN
            // (?,?) AND x = ?" this slice is "SELECT * FROM t WHERE " with no '?'.
            int questionMarkCount = countQuestionMarks(sqlBeforeIn);

            if (questionMarkCount > 0) {
                // 分配前面的参数
                if (currentParamIndex + questionMarkCount > params.length) {
                    throw new IllegalArgumentException("Parameter array length insufficient for SQL before IN clause");
                }
                Object[] beforeParams = new Object[questionMarkCount];
                System.arraycopy(params, currentParamIndex, beforeParams, 0, questionMarkCount);
                sqlBuilder.append(sqlBeforeIn, beforeParams);
                currentParamIndex += questionMarkCount;
            } else {
                sqlBuilder.append(sqlBeforeIn, new Object[0]);
            }

            // 2. 处理IN子句本身
            String inClauseSql = sql.substring(inClause.inStartPos, inClause.endPos);

            // 计算IN子句中的?参数
            int inQuestionMarkCount = countQuestionMarks(inClauseSql);

            // 检查参数数组长度
            if (currentParamIndex + inQuestionMarkCount > params.length) {
                throw new IllegalArgumentException("Parameter array length insufficient for IN clause");
            }

            // 准备IN子句的参数
            Object[] inParams = new Object[inQuestionMarkCount];
            // The clause's '?' are counted from the IN match to one past ')', so the column name
            // is not scanned. In the example, " IN (?,?)" claims params[0] and params[1], and only
            // those values, not the written list text, reach appendIn("a.id", ...).
            System.arraycopy(params, currentParamIndex, inParams, 0, inQuestionMarkCount);
            currentParamIndex += inQuestionMarkCount;

            // 3. 使用SqlBuilder的appendIn方法处理IN子句
            sqlBuilder.appendIn(inClause.columnName, inParams);

            // 4. 更新位置
            lastSqlEnd = inClause.endPos;
        }

        // 5. 添加剩余的SQL
        if (lastSqlEnd < sql.length()) {
            // The tail after the last clause takes the next parameters by its own '?' count; in
            // the example " AND x = ?" takes params[2]. Parameters left over after this are not
            // appended.
            String remainingSql = sql.substring(lastSqlEnd);
            int remainingQuestionMarkCount = countQuestionMarks(remainingSql);

            if (remainingQuestionMarkCount > 0) {
                // 确保有足够的参数用于剩余部分
                if (currentParamIndex + remainingQuestionMarkCount > params.length) {
                    throw new IllegalArgumentException("Parameter array length insufficient for remaining SQL");
                }
                Object[] remainingParams = new Object[remainingQuestionMarkCount];
                System.arraycopy(params, currentParamIndex, remainingParams, 0, remainingQuestionMarkCount);
                sqlBuilder.append(remainingSql, remainingParams);
            } else {
                sqlBuilder.append(remainingSql, new Object[0]);
            }
        }
    }

    /**
     * Counts every '?' character in the slice, with no regard to quotes or comments.
     */
    private static int countQuestionMarks(String sql) {
        int count = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                count++;
            }
        }
        return count;
    }

    /**
     * For a " IN " match inStartPos is the leading space, for "IN(" it is the letter I; all
     * positions are offsets into the original SQL.
     */
    private static class InClauseInfo {
        String columnName;    // 列名
        int fullStartPos;     // 完整IN子句在SQL中的起始位置（从列名开始）
        int inStartPos;       // "IN"关键字在SQL中的起始位置
        int endPos;           // IN子句在SQL中的结束位置（右括号后）

        InClauseInfo(String columnName, int fullStartPos, int inStartPos, int endPos) {
            this.columnName = columnName;
            this.fullStartPos = fullStartPos;
            this.inStartPos = inStartPos;
            this.endPos = endPos;
        }
    }

    private static List<InClauseInfo> findInClausesWithProperParentheses(String sql) {
        List<InClauseInfo> inClauses = new ArrayList<>();
        if (sql == null || sql.isEmpty()) {
            return inClauses;
        }

        // Only ASCII a-z is folded to upper case, keeping upperSql the same length as sql, so
        // every index found in one is valid in the other.
        char[] upperChars = sql.toCharArray();
        for (int i = 0; i < upperChars.length; i++) {
            if (upperChars[i] >= 'a' && upperChars[i] <= 'z') {
                upperChars[i] = (char) (upperChars[i] - ('a' - 'A'));
            }
        }
        String upperSql = new String(upperChars);
        int pos = 0;

        while (pos < sql.length()) {
            // 使用简单的字符串匹配，不是正则表达式
            // 查找" IN "（前后都有空格）
            int inPos = upperSql.indexOf(" IN ", pos);
            // " IN " is searched first from pos; only when none remains does the scan fall back to
            // "IN(" with no space.
            if (inPos == -1) {
                // 查找"IN("（IN紧跟括号）
                inPos = upperSql.indexOf("IN(", pos);
                if (inPos == -1) {
                    break;
                }
                // "IN(" at the end of a longer word, such as MIN(, is no IN clause.
                if (inPos > 0 && (Character.isLetterOrDigit(upperSql.charAt(inPos - 1)) || upperSql.charAt(inPos - 1) == '_')) {
                    pos = inPos + 1;
                    continue;
                }
            }

            int colEnd = inPos;
            if (upperSql.startsWith(" IN ", inPos)) {
                colEnd = inPos;
            } else if (upperSql.startsWith("IN(", inPos)) {
                colEnd = inPos;
            }

            // 1. 找到列名的开始位置
            int startCol = findStartOfIdentifier(upperSql, colEnd);
            // This covers the case with no identifier before IN, as when the SQL starts with
            // "IN(": findStartOfIdentifier returns 0 and colEnd is 0, so the match is passed over.
            if (startCol >= colEnd) {
                pos = colEnd + 1;
                continue;
            }

            // 2. 提取列名
            String columnName = sql.substring(startCol, colEnd).trim();
            // A non-identifier character before IN leaves only blanks. For example, "f(x) IN (?)"
            // yields the text after ')', which trims to empty and is skipped.
            if (columnName.isEmpty()) {
                pos = colEnd + 1;
                continue;
            }

            // 3. 找到IN后面的左括号
            int afterIn = inPos;
            // After " IN " the scan starts 4 characters on; after "IN(" it starts 2 on, exactly at
            // '('.
            if (upperSql.startsWith(" IN ", inPos)) {
                afterIn = inPos + 4;  // 跳过" IN "
            } else if (upperSql.startsWith("IN(", inPos)) {
                afterIn = inPos + 2;  // 跳过"IN"
            }

            // 查找左括号（跳过IN后的空白）
            int openParen = -1;
            int scanPos = afterIn;
            while (scanPos < sql.length() && Character.isWhitespace(sql.charAt(scanPos))) {
                scanPos++;
            }

            if (scanPos < sql.length() && sql.charAt(scanPos) == '(') {
                openParen = scanPos;

                // 4. 找到匹配的右括号
                int parenCount = 1;
                int closeParen = openParen + 1;
                // Depth starts at 1, so inner parentheses such as IN (?, f(?)) don't end the list
                // early. Reaching the end of the SQL with depth above 0 throws
                // IllegalArgumentException, and closeParen ends one past the matching ')'.
                while (closeParen < sql.length() && parenCount > 0) {
                    if (sql.charAt(closeParen) == '(') {
                        parenCount++;
                    } else if (sql.charAt(closeParen) == ')') {
                        parenCount--;
                    }
                    closeParen++;

                    if (closeParen > sql.length()) {
                        throw new IllegalArgumentException("Unmatched parentheses in SQL");
                    }
                }

                if (parenCount != 0) {
                    throw new IllegalArgumentException("Unmatched parentheses in SQL");
                }

                // 添加IN子句信息
                // An IN (SELECT ...) subquery, or a list of literal values with no '?', stays as
                // written; its '?' go with the SQL around it.
                String inList = upperSql.substring(openParen + 1, closeParen - 1).trim();
                if (!inList.startsWith("SELECT") && inList.indexOf('?') >= 0) {
                    inClauses.add(new InClauseInfo(columnName, startCol, inPos, closeParen));
                }

                // Resuming after the closing parenthesis means an IN nested inside a skipped
                // subquery is never recorded. It also keeps the recorded clauses in ascending,
                // non-overlapping order.
                scanPos = closeParen;
            }

            // IN后面不是括号时，从该字符继续查找
            pos = scanPos;
        }

        return inClauses;
    }

    /**
     * Walks left from pos over blanks and then over letters, digits, '_', '[', ']' and '.', so
     * "[DBO].T.COL IN" yields the start of "[DBO]". A null string or negative pos gives 0, and the
     * result is never below 0.
     */
    private static int findStartOfIdentifier(String sql, int pos) {
        if (sql == null || pos < 0) {
            return 0;
        }

        int start = pos - 1;

        // 跳过IN前的空格
        while (start >= 0 && Character.isWhitespace(sql.charAt(start))) {
            start--;
        }

        // 找到单词的开始
        int endOfIdentifier = start + 1;
        while (start >= 0) {
            char c = sql.charAt(start);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '[' || c == ']' || c == '.') {
                start--;
            } else {
                break;
            }
        }

        // start现在指向标识符前面的字符（或-1）
        // 标识符是从start+1到endOfIdentifier-1
        return Math.max(0, start + 1);
    }

}
