// Stand-in for q.rorbin.badgeview.QBadgeView (not served): a view that covers its target and takes its taps (a tap
// handler set on the badge is the target's), drawing the badge text or number on a red (or the given) background in
// a corner only when there is one; hide() takes the badge away.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Extends TextView, unlike the library's QBadgeView, which extends View.
 */
public class QBadgeView extends TextView implements Badge {
    private View target;
    private OnDragStateChangedListener dragListener;
    private boolean shown;
    private Drawable badgeBackground;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;
    private float offsetX;
    private float offsetY;
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        fill.setColor(Color.RED);
        padding = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge bindTarget(View targetView) {
        target = targetView;
        if (getParent() == null && targetView.getParent() instanceof ViewGroup) {
            // the target and the badge share a frame that takes the target's place, so the parent keeps its child count
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        return this;
    }

    public View getTargetView() {
        return target;
    }

    /** As large as the target: it takes no room of its own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) return;
        String text = getText().toString();
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.descent - metrics.ascent + 2 * padding;
        float width = Math.max(height, getPaint().measureText(text) + 2 * padding);
        float left = (badgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START ? offsetX : getWidth() - width - offsetX;
        float top = (badgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - height - offsetY : offsetY;
        if (badgeBackground != null) {
            badgeBackground.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
            badgeBackground.draw(canvas);
        } else {
            canvas.drawRoundRect(left, top, left + width, top + height, height / 2, height / 2, fill);
        }
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(text, left + (width - getPaint().measureText(text)) / 2, top + padding - metrics.ascent, getPaint());
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        // A negative number shows as its digits, and a number above 99 shows in full, where the
        // library shows a plain dot and "99+" unless in exact mode.
        return setBadgeText(badgeNum == 0 ? null : String.valueOf(badgeNum));
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        shown = badgeText != null;
        setText(badgeText);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        badgeBackground = drawable;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * getResources().getDisplayMetrics().density : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float density = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        this.offsetX = offsetX * density;
        this.offsetY = offsetY * density;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        // The listener is only kept: this stub has no dragging and never calls it, where the
        // library lets the badge be dragged away once a listener is set.
        dragListener = l;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored, where the library plays a hiding animation when it is true.
        setBadgeText(null);
    }
}
