// Stand-in for Google Play services: a list of results that is emptied when released.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBuffer<T> {
    private final List<T> items;

    protected DataBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void release() {
        items.clear();
    }
}
