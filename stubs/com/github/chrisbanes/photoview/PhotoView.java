// Stand-in for PhotoView 2.x's com.github.chrisbanes.photoview.PhotoView (not served here): the
// served PhotoView 1.2.4 (uk.co.senab.photoview) under the 2.x name, with its zoom and pan.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
