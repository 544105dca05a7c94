// Stand-in for the RxTextView widget: a plain TextView usable from layouts.
package com.iflytek.rxtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RxTextView extends TextView {

    public RxTextView(Context context) {
        super(context);
    }

    public RxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
