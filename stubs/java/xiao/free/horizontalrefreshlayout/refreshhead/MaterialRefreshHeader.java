// Stand-in for HorizontalRefreshLayout (xiao.free.horizontalrefreshlayout.refreshhead.MaterialRefreshHeader):
// a round progress indicator at the start or end edge.
package xiao.free.horizontalrefreshlayout.refreshhead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import xiao.free.horizontalrefreshlayout.RefreshHeader;

public class MaterialRefreshHeader implements RefreshHeader {
    private final int startOrEnd;

    public MaterialRefreshHeader(int startOrEnd) {
        this.startOrEnd = startOrEnd;
    }

    @NonNull
    @Override
    public View getView(ViewGroup container) {
        ProgressBar progressBar = new ProgressBar(container.getContext());
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    @Override
    public void onStart(int dragPosition, View refreshHead) {
        refreshHead.setRotation(0);
    }

    @Override
    public void onDragging(float distance, float percent, View refreshHead) {
        refreshHead.setRotation(percent * 360 * (startOrEnd == 0 ? 1 : -1));
    }

    @Override
    public void onReadyToRelease(View refreshHead) {
    }

    @Override
    public void onRefreshing(View refreshHead) {
    }
}
