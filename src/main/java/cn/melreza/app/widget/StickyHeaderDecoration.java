/*
 * Draws sticky section headers over a RecyclerView list. Items that share a header id from
 * StickyHeaderAdapter form a group. getItemOffsets leaves room above each group's first item.
 * onDrawOver draws one header per visible group and pins the topmost one to the top edge until the
 * next group's header pushes it up. Header views are built, bound, measured and laid out once per
 * id in headerCache. Their last draw position is stored as view translation so findHeaderAt can
 * hit-test them.
 */
package cn.melreza.app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public StickyHeaderAdapter adapter;
    /**
     * Holds one holder per header id, bound with the first position that asked for that id and
     * reused for the whole group. Until clearCache is called, a group keeps showing that first
     * binding.
     */
    public Map<Long, RecyclerView.ViewHolder> headerCache;
    /**
     * When true, headers take no space, so items get no top inset and headers are drawn on top of
     * them.
     */
    public boolean overlay;
    public boolean skipBaseAdapter = false;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean overlay) {
        this.adapter = adapter;
        this.headerCache = new HashMap();
        this.overlay = overlay;
    }

    public void clearCache() {
        this.headerCache.clear();
    }

    public View findHeaderAt(float x, float y) {
        // Searches every cached header, even ones not drawn this frame. It returns the first whose
        // bounds, shifted by the translation set in onDrawOver, contain the point, or null if none
        // does.
        Iterator iterator = this.headerCache.values().iterator();

        View header;
        float translationX;
        float translationY;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)iterator.next();
            header = holder.itemView;
            translationX = ViewCompat.getTranslationX(header);
            translationY = ViewCompat.getTranslationY(header);
        }
        while(x < (float)header.getLeft() + translationX || x > (float)header.getRight() + translationX || y < (float)header.getTop() + translationY || y > (float)header.getBottom() + translationY);

        return header;
    }

    public final RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position) {
        long headerId = this.adapter.getHeaderId(position);
        if (this.headerCache.containsKey(headerId)) {
            return this.headerCache.get(headerId);
        }
        RecyclerView.ViewHolder holder = this.adapter.createViewHolder(parent);
        View header = holder.itemView;
        this.adapter.bindViewHolder(holder, position);
        // Width is the parent's measured width in EXACTLY mode and height is UNSPECIFIED. With the
        // parent's padding removed, the header fills the width and takes its own height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), 0);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // Laid out at the origin so getHeight is valid for offsets before the first draw; the
        // on-screen position comes from canvas translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        this.headerCache.put(headerId, holder);
        return holder;
    }

    public final int getHeaderHeight(View header) {
        return this.overlay ? 0 : header.getHeight();
    }

    public final int getHeaderOffset(RecyclerView parent, View view, View header, int adapterPos, int layoutPos) {
        int headerHeight = getHeaderHeight(header);

        // By default the header sits right above its item: an item at y=120 with a 40px header
        // gives 80.
        int offset = (int) view.getY() - headerHeight;
        // Only the topmost visible child's header sticks; headers of lower groups follow their
        // first item.
        if (layoutPos == 0) {
            int count = parent.getChildCount();
            long currentId = this.adapter.getHeaderId(adapterPos);

            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; ++i) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                // Uses the same position shift as getItemOffsets. Children outside the
                // BaseQuickAdapter data list, such as its header or footer rows, are skipped.
                if (adapterPosHere != RecyclerView.NO_POSITION && !skipBaseAdapter && parent.getAdapter() instanceof BaseQuickAdapter) {
                    BaseQuickAdapter quickAdapter = (BaseQuickAdapter) parent.getAdapter();
                    adapterPosHere -= quickAdapter.getHeaderLayoutCount();
                    if (adapterPosHere < 0 || adapterPosHere >= quickAdapter.getData().size()) {
                        continue;
                    }
                }
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long nextId = this.adapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        View next = parent.getChildAt(i);
                        RecyclerView.ViewHolder nextHolder = getHeaderHolder(parent, adapterPosHere);
                        // With a 40px current header, a 40px next header and the next group's item
                        // at y=60, this is 60-80=-20, so the header is pushed 20px above the top.
                        // At y=100 it is 20, the loop stops and the header is pinned at max(0,
                        // offset).
                        int topWithNext = (int) next.getY() - (headerHeight + nextHolder.itemView.getHeight());
                        if (topWithNext < 0) {
                            return topWithNext;
                        }
                        break;
                    }
                }
            }

            offset = Math.max(0, offset);
        }
        return offset;
    }

    public final boolean isHeaderPosition(int adapterPos) {
        // A header id of -1 means the position has no header.
        return this.adapter.getHeaderId(adapterPos) != -1;
    }

    /**
     * 设置是否使用基类类的布局，添加头部、尾部布局后项目的position需要减去除数据列表外的数量
     */
    public void setSkipBaseAdapter(boolean skipBaseAdapter) {
        this.skipBaseAdapter = skipBaseAdapter;
    }

    // first set an offset on all views to push the list down
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        if (!skipBaseAdapter && parent.getAdapter() instanceof BaseQuickAdapter) {
            int headerPosition = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
            ((BaseQuickAdapter) parent.getAdapter()).getFooterLayoutCount();
            int dataSize = ((BaseQuickAdapter) parent.getAdapter()).getData().size();
            if (pos < headerPosition) {
                //竖型不需要顶部
                return;
            } else if (pos >= headerPosition + dataSize) {
                //竖型不需要底部
                return;
            }
            if (pos >= headerPosition) {
                pos -= headerPosition; //处理头部之后的下标
            }
        }

        // The first item of a group with a header gets a top inset of the header height, which is
        // the gap the header is drawn into; every other item gets 0.
        int headerHeight = pos != RecyclerView.NO_POSITION && isHeaderPosition(pos) && isGroupStart(pos)
                ? getHeaderHeight(getHeaderHolder(parent, pos).itemView) : 0;
        outRect.set(0, headerHeight, 0, 0);
    }

    public final boolean isGroupStart(int pos) {
        // Position 0 always starts a group; otherwise a change of id from the previous position
        // does, so ids 5,5,7 make positions 0 and 2 group starts.
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = this.adapter.getHeaderId(pos - 1);
            long groupId = this.adapter.getHeaderId(pos);
            return prevGroupId != groupId;
        }
    }

    // after the items are drawn, add the header views
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null) {
            int count = parent.getChildCount();
            // Starts at -1, the no-header id, so the first child that has a header always draws
            // one.
            long prevGroupId = -1;

            for (int layoutPos = 0; layoutPos < count; ++layoutPos) {
                View view = parent.getChildAt(layoutPos);
                int adapterPos = parent.getChildAdapterPosition(view);

                if (!skipBaseAdapter && parent.getAdapter() instanceof BaseQuickAdapter) {
                    int headerPosition = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
                    ((BaseQuickAdapter) parent.getAdapter()).getFooterLayoutCount();
                    int dataSize = ((BaseQuickAdapter) parent.getAdapter()).getData().size();
                    if (adapterPos < headerPosition) {
                        //竖型不需要顶部
                        continue;
                    } else if (adapterPos >= headerPosition + dataSize) {
                        //竖型不需要底部
                        continue;
                    }
                    if (adapterPos >= headerPosition) {
                        adapterPos -= headerPosition; //处理头部之后的下标
                    }
                }
                if (adapterPos != RecyclerView.NO_POSITION && isHeaderPosition(adapterPos)) {
                    long groupId = this.adapter.getHeaderId(adapterPos);
                    if (groupId != prevGroupId) {
                        prevGroupId = groupId;
                        View header = this.getHeaderHolder(parent, adapterPos).itemView;
                        c.save();
                        int left = view.getLeft();
                        int top = this.getHeaderOffset(parent, view, header, adapterPos, layoutPos);
                        // The same left and top are stored as view translation so findHeaderAt
                        // hit-tests where the header was last drawn.
                        c.translate((float)left, (float)top);
                        header.setTranslationX((float)left);
                        header.setTranslationY((float)top);
                        header.draw(c);
                        c.restore();
                    }
                }
            }
        }
    }

    /**
     * Equal ids from getHeaderId form a group and -1 means none. createViewHolder and
     * bindViewHolder run once per uncached id, from getHeaderHolder.
     */
    public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        T createViewHolder(ViewGroup parent);

        void bindViewHolder(T holder, int holderPosition);
    }
}
