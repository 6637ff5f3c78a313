// Stand-in for q.rorbin.badgeview.QBadgeView (not served): a small red text view over the top right corner of its
// target; shows the badge text or number and hides itself on hide().
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private View target;
    private OnDragStateChangedListener dragListener;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setVisibility(GONE);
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
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            parent.addView(frame, index, params);
        }
        return this;
    }

    public View getTargetView() {
        return target;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        return setBadgeText(badgeNum == 0 ? null : String.valueOf(badgeNum));
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        setText(badgeText);
        setVisibility(badgeText == null ? GONE : VISIBLE);
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        int px = (int) (isDpValue ? padding * getResources().getDisplayMetrics().density : padding);
        setPadding(px, px, px, px);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float density = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        setTranslationX(offsetX * density);
        setTranslationY(-offsetY * density);
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        dragListener = l;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
