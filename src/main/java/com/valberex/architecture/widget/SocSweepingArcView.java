/*
 * A SweepingArcView whose setPercentage waits 500 ms before it applies the value.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public class SocSweepingArcView extends SweepingArcView {

    public SocSweepingArcView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    // Applies the new percentage after a short delay.
    @Override
    public void setPercentage(float percentage) {
        // A Handler built this way uses the calling thread's Looper, so callers need a Looper
        // thread. Calls made in quick succession are each applied 500 ms later, in the order they
        // were made.
        new Handler().postDelayed(() -> super.setPercentage(percentage),500);
    }
}
