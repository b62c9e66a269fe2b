package com.zaltadex.app.vetspet.util;

import com.zaltadex.app.vetspet.Model.MyMessage;

import java.util.Comparator;

/**
 * Orders chat messages oldest first, by their numeric id.
 */
public class MessagesComparator implements Comparator<MyMessage> {

    @Override
    public int compare(MyMessage first, MyMessage second) {
        return Integer.compare(first.getId(), second.getId());
    }
}
