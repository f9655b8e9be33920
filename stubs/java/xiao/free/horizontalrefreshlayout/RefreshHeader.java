// Stand-in for HorizontalRefreshLayout (xiao.free.horizontalrefreshlayout.RefreshHeader): the view
// shown at the start or end edge while the content is dragged sideways.
package xiao.free.horizontalrefreshlayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface RefreshHeader {
    void onStart(int dragPosition, View refreshHead);

    void onDragging(float distance, float percent, View refreshHead);

    void onReadyToRelease(View refreshHead);

    @NonNull
    View getView(ViewGroup container);

    void onRefreshing(View refreshHead);
}
