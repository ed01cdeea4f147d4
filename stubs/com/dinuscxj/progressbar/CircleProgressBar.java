package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the circle progress ring library, which no registry here serves: a determinate
 * ProgressBar (max 100) that holds the ring's progress.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Horizontal style gives a flat bar, not the library's ring.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
