/*
 * Only adds a second class name, keeping the two-argument constructor that layout inflation calls.
 */
package com.ixterix.read.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name item_book_comment uses for ExpandableTextView.
 */
public class ExpandTextView extends ExpandableTextView {

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
