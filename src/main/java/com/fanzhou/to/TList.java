package com.fanzhou.to;

import java.util.List;

public class TList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
