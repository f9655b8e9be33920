// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull the
// content down past the header height to refresh, up at its end to load more, or far down on a
// TwoLevelHeader to open the second floor (pull up to close it); listeners are told of moves, refresh/load-more and
// state changes. Reads no XML attributes.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub has no header or footer height setters and lays out no header or
 * footer view, so the header is always 100dp and the footer 60dp. It also animates nothing: only
 * the content's translationY moves, and it jumps straight to each value.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float TWO_LEVEL_RATE = 1.9f;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mNoMoreData = false;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mOnMultiPurposeListener;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mTouchSlop;
    private float mTouchY;
    private int mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private RefreshHeader getRefreshHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                return (RefreshHeader) getChildAt(i);
            }
        }
        return null;
    }

    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!(getChildAt(i) instanceof RefreshHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onStateChanged(this, oldState, state);
        }
    }

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        // Negative offsets reach no listener here, whereas the library reports footer movement
        // through onFooterMoving.
        if (spinner >= 0 && mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onHeaderMoving(getRefreshHeader(), isDragging, spinner * 1f / mHeaderHeight,
                    spinner, mHeaderHeight, mHeaderHeight * 3);
        }
    }

    private void setStateRefreshing() {
        moveSpinner(mHeaderHeight, false);
        notifyStateChanged(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
        }
    }

    private void setStateLoading() {
        moveSpinner(-mFooterHeight, false);
        notifyStateChanged(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onLoadMore(this);
        }
    }

    private void resetStatus() {
        moveSpinner(0, false);
        notifyStateChanged(RefreshState.None);
    }

    /** Starts a refresh as if pulled: state Refreshing, then the listeners' onRefresh. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // The state jumps straight to Refreshing on a later turn of the main loop, whereas the
        // library first animates the header open.
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None) {
                    setStateRefreshing();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    // The stub resets to None at once, whereas the library holds RefreshFinish
                    // while the header's finish animation runs and then scrolls back.
                    notifyStateChanged(RefreshState.RefreshFinish);
                    resetStatus();
                }
            }
        }, delayed);
        return this;
    }

    /** With no more data, pulling up at the end loads nothing more. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    notifyStateChanged(RefreshState.LoadFinish);
                    resetStatus();
                }
            }
        });
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || (mState != RefreshState.None && mState != RefreshState.TwoLevel)) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mTouchY;
            if (mState == RefreshState.TwoLevel) {
                return dy < -mTouchSlop;
            }
            if (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (mState == RefreshState.TwoLevel) {
                    return true;
                }
                // The drag here is linear, at half the finger distance, whereas the library damps
                // it toward a maximum drag height.
                int spinner = (int) ((ev.getY() - mTouchY) * DRAG_RATE);
                if (spinner > 0 && mEnableRefresh) {
                    moveSpinner(spinner, true);
                    if (spinner >= mHeaderHeight * TWO_LEVEL_RATE && getRefreshHeader() instanceof TwoLevelHeader) {
                        notifyStateChanged(RefreshState.ReleaseToTwoLevel);
                    } else {
                        notifyStateChanged(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    }
                } else if (spinner < 0 && mEnableLoadMore && !mNoMoreData) {
                    moveSpinner(spinner, true);
                    notifyStateChanged(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onRelease() {
        if (mState == RefreshState.TwoLevel) {
            // pulled up on the second floor: close it
            resetStatus();
        } else if (mState == RefreshState.ReleaseToTwoLevel) {
            TwoLevelHeader header = (TwoLevelHeader) getRefreshHeader();
            if (header.getOnTwoLevelListener() == null || header.getOnTwoLevelListener().onTwoLevel(this)) {
                // The second floor opens by moving the content by the layout's full measured
                // height in one step, whereas the library animates it there.
                moveSpinner(getMeasuredHeight(), false);
                notifyStateChanged(RefreshState.TwoLevel);
                return;
            }
            setStateRefreshing();
        } else if (mState == RefreshState.ReleaseToRefresh) {
            setStateRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            setStateLoading();
        } else if (mSpinner != 0) {
            resetStatus();
        }
    }
}
