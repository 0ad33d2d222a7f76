/*
 * Immutable, serializable pair of a range member's id and number, the value
 * IMemberRangeItem.matchItems hands to its consumer.
 */
package kd.epm.epbs.common.member.range.strategy;

import java.io.Serializable;

/**
 * 范围内的一个成员：id和编码
 */
public class SimpleItem implements Serializable {

    private final Long id;
    private final String number;

    public SimpleItem(Long id, String number) {
        this.id = id;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
