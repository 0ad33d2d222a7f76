/*
 * Walks a list in consecutive pages of a fixed size, returning each page as a fresh ArrayList copy
 * of its slice.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class PageIterator<T> implements Iterator<List<T>> {
    private final List<T> list;
    private final int pageSize;
    private int currentIndex = 0;

    public PageIterator(List<T> list, int pageSize) {
        // A null list or a page size of zero or less is rejected; an empty list is allowed and
        // simply has no pages.
        if (list == null || pageSize <= 0) {
            throw new IllegalArgumentException("empty error.");
        }
        this.list = list;
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasNext() {
        return currentIndex < list.size();
    }

    @Override
    public List<T> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // end is capped at list.size(), so the last page may be short. Example: 5 items with
        // pageSize 2 give pages of 2, 2 and 1.
        int end = Math.min(currentIndex + pageSize, list.size());
        List<T> page = list.subList(currentIndex, end);
        currentIndex = end;
        // The copy is detached from the source list, so a caller can change a page without
        // touching the list.
        return new ArrayList<>(page);
    }
}
