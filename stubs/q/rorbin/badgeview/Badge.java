// Stand-in for q.rorbin.badgeview (not served): the badge calls that the app makes.
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Declares fewer calls than the library's Badge, which also has getters such as getBadgeNumber and
 * getTargetView.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeText(String badgeText);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener l);

    void hide(boolean animate);

    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
