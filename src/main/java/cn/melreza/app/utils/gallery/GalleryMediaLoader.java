/*
 * Wraps another IBridgeMediaLoader, passes album queries through unchanged and filters paged media
 * results against the owning fragment's current view and album. A first-page request bumps
 * albumGeneration and empties the grid. Each result callback keeps the generation it was requested
 * under, and a result is dropped if the album has changed, the fragment or view is gone, or a
 * different folder is selected. The cursor-based query hooks throw, because queries go through the
 * delegate.
 */
package cn.melreza.app.utils.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.interfaces.OnQueryAlbumListener;
import com.luck.picture.lib.interfaces.OnQueryAllAlbumListener;
import com.luck.picture.lib.interfaces.OnQueryDataResultListener;
import com.luck.picture.lib.loader.IBridgeMediaLoader;
import com.luck.picture.lib.widget.RecyclerPreloadView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class GalleryMediaLoader extends IBridgeMediaLoader {

    private static final int FIRST_PAGE = 1;

    private final IBridgeMediaLoader delegate;
    /**
     * Weak, so a pending delegate query does not retain the fragment.
     */
    private final WeakReference<Fragment> owner;
    /**
     * Counts first-page loads; a result whose captured value differs from this one belongs to an
     * earlier album.
     */
    private long albumGeneration;

    public GalleryMediaLoader(Context context, SelectorConfig config, Fragment owner, IBridgeMediaLoader delegate) {
        super(context, config);
        this.delegate = delegate;
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void loadOnlyInAppDirAllMedia(OnQueryAlbumListener<LocalMediaFolder> listener) {
        delegate.loadOnlyInAppDirAllMedia(listener);
    }

    @Override
    public void loadAllAlbum(OnQueryAllAlbumListener<LocalMediaFolder> listener) {
        delegate.loadAllAlbum(listener);
    }

    @Override
    public String getAlbumFirstCover(long albumId) {
        return delegate.getAlbumFirstCover(albumId);
    }

    @Override
    public void loadPageMediaData(long bucketId, int page, int pageSize, OnQueryDataResultListener<LocalMedia> query) {
        Fragment fragment = owner.get();
        View view = fragment == null ? null : fragment.getView();
        // With no fragment or view the request is dropped and query is never called.
        if (view == null) {
            return;
        }
        // Page 1 marks a new album load; the generation is bumped before it is captured so that
        // results from earlier loads fail the check below.
        if (page == FIRST_PAGE) {
            albumGeneration++;
            prepareAlbumSwitch(view);
        }
        long requestGeneration = albumGeneration;
        WeakReference<View> viewReference = new WeakReference<>(view);
        delegate.loadPageMediaData(bucketId, page, pageSize, new OnQueryDataResultListener<LocalMedia>() {
            @Override
            public void onComplete(ArrayList<LocalMedia> result, boolean isHasMore) {
                Fragment currentFragment = owner.get();
                View currentView = viewReference.get();
                // Worked case: album A page 2 is requested under generation 3, then the user
                // switches to album B and its page 1 makes the generation 4; A's late page arrives
                // with 3 ≠ 4 and is discarded instead of being appended to B's grid. The bucket id
                // check also rejects results for a folder that is no longer selected.
                if (currentFragment == null || currentView == null || currentFragment.getView() != currentView
                    || requestGeneration != albumGeneration
                    || getConfig().currentLocalMediaFolder == null
                    || getConfig().currentLocalMediaFolder.getBucketId() != bucketId) {
                    return;
                }
                query.onComplete(result, isHasMore);
                if (page > FIRST_PAGE) {
                    // 后续分页数据追加后刷新列表
                    notifyGalleryChanged(currentView);
                }
            }
        });
    }

    @Override
    public LocalMedia parseLocalMedia(Cursor data, boolean isAndroidQ) {
        // Cursor parsing belongs to the delegate, so this loader has no query of its own and
        // throws here; the three query-building methods below do the same.
        throw new UnsupportedOperationException("媒体解析由原生加载器管理");
    }

    @Override
    public String getSelection() {
        throw new UnsupportedOperationException("查询条件由原生加载器管理");
    }

    @Override
    public String getSortOrder() {
        throw new UnsupportedOperationException("排序规则由原生加载器管理");
    }

    @Override
    public String[] getSelectionArgs() {
        throw new UnsupportedOperationException("查询参数由原生加载器管理");
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyGalleryChanged(View root) {
        // Finds the picture library's grid by its resource id; a missing grid or adapter makes
        // this a no-op.
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void prepareAlbumSwitch(View root) {
        RecyclerPreloadView recyclerView = root.findViewById(R.id.recycler);
        if (recyclerView == null) {
            return;
        }
        // 切换相册时停止加载更多，并清空旧结果
        recyclerView.setEnabledLoadMore(false);
        // A PictureImageGridAdapter gets an empty list through its own setter, so old thumbnails
        // disappear before the new album arrives; any other adapter only gets a refresh.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof PictureImageGridAdapter) {
            ((PictureImageGridAdapter) adapter).setDataAndDataSetChanged(new ArrayList<>());
        } else {
            notifyGalleryChanged(root);
        }
    }
}
