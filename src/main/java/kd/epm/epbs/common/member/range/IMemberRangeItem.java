package kd.epm.epbs.common.member.range;

import java.util.Set;
import java.util.function.Consumer;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.strategy.SimpleItem;

/**
 * 成员范围项
 */
public interface IMemberRangeItem {

    /**
     * 逐个处理范围内的成员
     */
    void matchItems(Consumer<SimpleItem> m);

    /**
     * 按范围构建成员过滤条件
     */
    QFilter buildFilterByScope();

    /**
     * 范围内成员的编码
     */
    Set<String> getMemberNums();

    /**
     * 成员是否在范围内
     */
    boolean isMatch(long id);
}
