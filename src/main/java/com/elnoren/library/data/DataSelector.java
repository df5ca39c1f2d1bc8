/*
 * Keeps the given selection list itself, not a copy, so items added to or removed from it show
 * through getSelectedItems.
 */
package com.elnoren.library.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a picker holds as selected.
 */
public class DataSelector<T> {

    private final List<T> selectedItems;

    public DataSelector(List<T> selectedItems) {
        // A null argument becomes a new empty list, so getSelectedItems never returns null.
        this.selectedItems = selectedItems == null ? new ArrayList<T>() : selectedItems;
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }
}
