// Stand-in for Google Play services: copies a buffer's items into a list, then releases the buffer.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {
    private DataBufferUtils() {
    }

    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> copy = new ArrayList<>(buffer.getCount());
        for (int i = 0; i < buffer.getCount(); i++) copy.add(buffer.get(i));
        buffer.release();
        return copy;
    }
}
