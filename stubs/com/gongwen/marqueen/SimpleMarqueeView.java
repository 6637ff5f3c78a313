// Stand-in for com.gongwen.marqueen (not served): a ViewFlipper that shows each item of its factory as a line
// of text, flips through them, and reports a tapped item with its index.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class SimpleMarqueeView extends ViewFlipper {
    public interface OnItemClickListener {
        void onItemClickListener(android.view.View view, Object obj, int position);
    }

    private OnItemClickListener listener;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMarqueeFactory(SimpleMF<?> factory) {
        removeAllViews();
        for (int i = 0; i < factory.data.size(); i++) {
            final Object item = factory.data.get(i);
            final int position = i;
            TextView line = new TextView(getContext());
            line.setText(String.valueOf(item));
            line.setSingleLine(true);
            line.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClickListener(v, item, position);
                }
            });
            addView(line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
