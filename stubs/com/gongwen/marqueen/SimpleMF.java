// Stand-in for com.gongwen.marqueen (not served): the factory that holds the marquee's items.
package com.gongwen.marqueen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF<E> {
    final Context context;
    final List<E> data = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> items) {
        data.clear();
        data.addAll(items);
    }
}
