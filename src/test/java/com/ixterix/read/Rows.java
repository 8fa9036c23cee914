/*
 * Gives tests a RecyclerView that is laid out on a phone-sized screen, and reads TextView text by
 * view id from one of its rows or from an activity.
 */
package com.ixterix.read;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Lays a RecyclerView out on a phone-sized screen so that its rows exist, and reads texts.
 */
public class Rows {

    public static RecyclerView layOut(RecyclerView list) {
        // Without this measure and layout pass the RecyclerView makes no child rows, so getChildAt
        // returns null; row indexes count visible children from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
