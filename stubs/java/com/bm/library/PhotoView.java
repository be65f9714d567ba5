/* Stand-in for the PhotoView library (com.bm.library): only the members this app calls. */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

/** An ImageView that becomes zoomable once enable() is called (reuses the PhotoViewAttacher stand-in). */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enable() {
        new PhotoViewAttacher(this);
    }
}
