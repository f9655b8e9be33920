/*
 * One posted Runnable drives the ticker: each run smooth-scrolls by the top child's height and
 * posts itself again, the scrolling flag ends the cycle, and detaching from the window stops it.
 */
package cn.melreza.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that scrolls on by one row every INTERVAL_MS once startScroll() is called, for
 * news and notice tickers. The adapters make the list endless themselves.
 */
public class MarqueeView extends RecyclerView {

    public static final long INTERVAL_MS = 3000L;

    private boolean scrolling;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Ends a run that still executes after stopScroll cleared the flag, so it posts
            // nothing more.
            if (!scrolling) {
                return;
            }
            View first = getChildCount() > 0 ? getChildAt(0) : null;
            if (first != null) {
                // Scrolls by the top child's height; with no children nothing moves, but the cycle
                // still reposts.
                smoothScrollBy(0, first.getHeight());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public MarqueeView(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void startScroll() {
        // The guard keeps repeated calls from queuing a second cycle that would step twice as
        // often.
        if (!scrolling) {
            scrolling = true;
            postDelayed(step, INTERVAL_MS);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
