/* Stand-in for the glide-transformations library (jp.wasabeef.glide.transformations): only the members this app calls. */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds the corners of the picture, inset by margin pixels. */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The library offers many more corner types, such as bottom, left, right, single corners and
     * diagonals; this stub keeps only these two.
     */
    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        canvas.drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // Squares off the bottom corners again.
            canvas.drawRect(margin, Math.min(margin + radius, h - margin), w - margin, h - margin, paint);
        }
        return out;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
