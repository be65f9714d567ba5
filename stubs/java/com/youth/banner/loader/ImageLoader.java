/* Stand-in for the Banner library (com.youth.banner): only the members this app calls. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner item (whatever was given to setImages) into a page's ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
