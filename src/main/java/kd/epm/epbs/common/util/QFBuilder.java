/*
 * Collects QFilter conditions on a stack: add pushes a new top-level condition, while and/or
 * attach a condition to the most recently pushed one rather than to the whole set. toFilter ANDs
 * all stacked conditions into one filter, toArray and toList hand them out separately, and remove
 * drops top-level conditions by property name. The static helpers visit a filter with its nests,
 * or OR together the filters built from a collection.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.orm.query.QFilter;

public class QFBuilder {

    private Stack<QFilter> filters = new Stack<>();

    public QFBuilder() {}

    public QFBuilder(String field, String qc, Object val) {
        filters.push(new QFilter(field, qc, val));
    }

    public QFBuilder add(String field, String qc, Object val) {
        filters.push(new QFilter(field, qc, val));
        return this;
    }

    public QFBuilder add(List<QFilter> ls) {
        for (QFilter filter : ls) {
            filters.push(filter);
        }
        return this;
    }

    public QFBuilder add(QFilter f) {
        filters.push(f);
        return this;
    }

    /**
     * Falls back to add on an empty stack; add(a).add(b).and(c) yields [a, b AND c], not (a AND b)
     * AND c, and relies on QFilter.and changing the top filter in place.
     */
    public QFBuilder and(String field, String qc, Object val) {
        if(filters.isEmpty()) {
            add(field, qc, val);
        } else {
            filters.peek().and(new QFilter(field, qc, val));
        }
        return this;
    }

    public QFBuilder or(String field, String qc, Object val) {
        if(filters.isEmpty()) {
            add(field, qc, val);
        } else {
            filters.peek().or(new QFilter(field, qc, val));
        }
        return this;
    }

    /**
     * The stack must not be empty, since Stack.peek throws EmptyStackException; the same holds for
     * and(QFBuilder), and(QFilter) and or(QFilter), while and_null and or_null push instead.
     */
    public QFBuilder or(QFBuilder qfBuilder) {
        for (QFilter qFilter : qfBuilder.toArray()) {
            filters.peek().or(qFilter);
        }
        return this;
    }

    public QFBuilder and(QFBuilder qfBuilder) {
        for (QFilter qFilter : qfBuilder.toArray()) {
            filters.peek().and(qFilter);
        }
        return this;
    }

    public QFBuilder and(QFilter f) {
        filters.peek().and(f);
        return this;
    }

    public QFBuilder and_null(QFilter f) {
        if(filters.size() == 0) {
            filters.push(f);
        }else{
            filters.peek().and(f);
        }
        return this;
    }

    public QFBuilder or_null(QFilter f) {
        if(filters.size() == 0) {
            filters.push(f);
        }else{
            filters.peek().or(f);
        }
        return this;
    }

    public QFBuilder or(QFilter f) {
        filters.peek().or(f);
        return this;
    }

    public int size() {
        return filters.size();
    }

    public void clear() {
        filters.clear();
    }

    public QFilter[] toArray(){
        return filters.toArray(new QFilter[0]);
    }

    public List<QFilter> toList(){
        return Arrays.asList(toArray());
    }

    @Override
    public String toString() {
        return filters.toString();
    }

    /**
     * Returns null for an empty stack. Only the bottom filter is copied, so the stacked filters
     * are not changed; for [a, b, c] the result is copy(a) AND b AND c.
     */
    public QFilter toFilter() {
        QFilter filter = null;
        for (QFilter _filter : filters) {
            if(filter==null){
                filter = _filter.copy();
                continue;
            }
            filter.and(_filter);
        }
        return filter;
    }


    /**
     * Matches only each top-level filter's own property, ignoring case; conditions attached to a
     * removed filter go with it, and a nested condition on the field stays.
     */
    public QFBuilder remove(String field) {
        if(filters.isEmpty() || field == null) return this;
        List<QFilter> removes = new ArrayList<>();
        for (QFilter _filter : filters) {
            if(field.equalsIgnoreCase(_filter.getProperty())){
                removes.add(_filter);
            }
        }
        if(!removes.isEmpty()){
            filters.removeAll(removes);
        }
        return this;
    }

    public List<QFilter> getFilters() {
        // A read-only view of the live stack, so later pushes show up in it.
        return Collections.unmodifiableList(filters);
    }

    public QFilter[] toArrays() {
        return filters.toArray(new QFilter[filters.size()]);
    }


    public static void iterator(QFilter qFilter, Consumer<QFilter> consumer){
        if(qFilter!=null){
            consumer.accept(qFilter);
            for (QFilter.QFilterNest nest : qFilter.getNests(true)) {
                consumer.accept(nest.getFilter());
            }
        }
    }

    /**
     * Returns null for an empty collection. The first filter the function returns is not copied,
     * and every later one is ORed into it.
     */
    public static <T> QFilter iterator2AllOr(Collection<T> cols, Function<T, QFilter> function){
        QFilter qFilter = null;
        for (T t : cols) {
            QFilter _qFilter = function.apply(t);
            if(qFilter==null){
                qFilter = _qFilter;
                continue;
            }
            qFilter.or(_qFilter);
        }
        return qFilter;
    }
}
