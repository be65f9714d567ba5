/* Stand-in for the BadgeView library (q.rorbin.badgeview): only the members this app calls. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red badge with a number, drawn in the overlay of the target's parent over the target's
 * top-right corner. Nothing is drawn for 0 or less; numbers above 99 read "99+".
 */
public class QBadgeView extends View {

    private View target;
    private int number;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public QBadgeView bindTarget(View targetView) {
        target = targetView;
        ((ViewGroup) targetView.getParent()).getOverlay().add(this);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        place();
        return this;
    }

    public View getTargetView() {
        return target;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        place();
        invalidate();
        return this;
    }

    /** Sizes the badge to its text and puts it in the target's top-right corner. */
    private void place() {
        String label = label();
        int h = Math.round(16 * getResources().getDisplayMetrics().density);
        int w = Math.max(h, Math.round(text.measureText(label)) + h / 2);
        layout(target.getRight() - w, target.getTop(), target.getRight(), target.getTop() + h);
    }

    private String label() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        float r = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, background);
        canvas.drawText(label(), getWidth() / 2f, r - (text.descent() + text.ascent()) / 2, text);
    }
}
