/*
 * One page of items, with the number of pages the server reports for the whole list.
 */
package com.fanzhou.to;

import java.util.List;

public class TList<T> {

    private List<T> list;
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getList() {
        return list;
    }
}
