/*
 * Horizontal pager over an Adapter. It keeps at most three child views, for the current adapter
 * position and its neighbours, laid side by side one view width apart, and shows a page by
 * scrolling to it. resetViews rebuilds that buffer for a position. A drag or the timer starts a
 * Scroller animation through snapToBuffer; when computeScroll sees the animation finish,
 * postViewSwitched shifts the buffer by one page and reuses the dropped view. mCurrentAdapterIndex
 * and mCurrentBufferIndex change together on all these paths, and the optional indicator hears of
 * every switch and every scroll change.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向翻页的轮播：一次只保留当前页和左右各一页，手指左右滑动或定时自动翻到下一页。
 * 轮播的 adapter 可以有极多的位置（位置对图片张数取模），图片张数由 setmSideBuffer 给出，供指示器画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed in pixels per second, the unit set by computeCurrentVelocity(1000, ...), above
     * which a release turns a page instead of snapping to the nearest one.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int SNAP_DURATION = 500;
    /**
     * Means no snap is pending; computeScroll shifts the buffer only when mNextBufferIndex differs
     * from this.
     */
    private static final int INVALID_SCREEN = -1;

    /** 已加载的页：当前页及其左右各一页 */
    private final LinkedList<View> mLoadedViews = new LinkedList<View>();
    /**
     * Adapter position of the shown page.
     */
    private int mCurrentAdapterIndex;
    /**
     * Index of the shown page within mLoadedViews: 0 only at adapter position 0, and 1 otherwise,
     * both after a reset and after each shift.
     */
    private int mCurrentBufferIndex;
    /**
     * Buffer index a running snap is heading to; snapToBuffer sets it and computeScroll consumes
     * it.
     */
    private int mNextBufferIndex = INVALID_SCREEN;
    /** 实际图片张数 */
    private int mSideBuffer = 1;

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private FlowIndicator mIndicator;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMaximumVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastMotionX;
    private boolean mDragging;

    /**
     * Milliseconds between automatic page turns, used for the first post and for every repeat.
     */
    private long mTimeSpan = 3000;
    /**
     * Whether the timer should run; touches and detaching only pause it, and resumeAutoFlow
     * restarts it only while this is true.
     */
    private boolean mAutoFlow;
    /**
     * Bound to the main looper because the posted task scrolls views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            // snapToBuffer clamps the index, so at the last adapter position this snaps to the
            // current page and the loop keeps going.
            snapToBuffer(mCurrentBufferIndex + 1);
            // The task reposts itself, so one post keeps it repeating until removeCallbacks.
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Touch slop and maximum fling velocity come from the device configuration, so the drag
        // and fling thresholds scale with screen density.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 换 adapter 时停止自动播放，从位置 0 开始
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter must stop notifying this view before it is replaced.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // After a new adapter the timer stays off until startAutoFlowTimer is called again.
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowTask);
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // A data change rebuilds the pages around the current position, which
                    // resetViews clamps if the data shrank.
                    resetViews(mCurrentAdapterIndex);
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Always restarts at position 0; with a null adapter the buffer stays empty.
        resetViews(0);
    }

    @Override
    public View getSelectedView() {
        // Returns null for an empty buffer, as with no adapter or zero items.
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    /**
     * 直接跳到 adapter 的某个位置
     */
    @Override
    public void setSelection(int position) {
        // Rebuilds every page; a position past the end is clamped to the last one.
        resetViews(position);
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public void setmSideBuffer(int sideBuffer) {
        // Only stores the count that getViewsCount returns; paging itself goes by the adapter
        // count.
        mSideBuffer = sideBuffer;
    }

    /**
     * 实际图片张数
     */
    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    /**
     * 每隔 timeSpan 毫秒翻到下一页
     */
    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first means repeated calls never leave two tasks posted.
        mHandler.removeCallbacks(mAutoFlowTask);
        mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
    }

    private void pauseAutoFlow() {
        // Keeps mAutoFlow, so resumeAutoFlow can restart the timer later.
        mHandler.removeCallbacks(mAutoFlowTask);
    }

    private void resumeAutoFlow() {
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowTask);
            mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer on reattach, but only if it had been started.
        resumeAutoFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the task here keeps the handler from turning pages of a detached view.
        pauseAutoFlow();
        super.onDetachedFromWindow();
    }

    /**
     * Example with 10 items: index 5 loads positions 4 to 6 with buffer index 1; index 0 loads 0
     * to 1 with buffer index 0; index 12 is clamped to 9 and loads 8 to 9 with buffer index 1.
     */
    private void resetViews(int index) {
        // A running snap is dropped and its target cleared, so computeScroll cannot shift the
        // freshly built buffer.
        mScroller.forceFinished(true);
        mNextBufferIndex = INVALID_SCREEN;
        removeAllViewsInLayout();
        mLoadedViews.clear();
        // With no items this keeps the requested position and an empty buffer.
        mCurrentAdapterIndex = index;
        mCurrentBufferIndex = 0;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            index = Math.min(index, mAdapter.getCount() - 1);
            mCurrentAdapterIndex = index;
            int first = Math.max(0, index - 1);
            int last = Math.min(mAdapter.getCount() - 1, index + 1);
            for (int i = first; i <= last; i++) {
                mLoadedViews.addLast(makeView(i, null));
            }
            mCurrentBufferIndex = index - first;
        }
        // onLayout then places the new pages and scrolls to the current one.
        requestLayout();
        notifySwitched();
    }

    private View makeView(int position, View convertView) {
        // convertView lets the adapter reuse a page dropped from the other end of the buffer.
        View child = mAdapter.getView(position, convertView, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Appends to the child list without requesting layout; callers request it. Child order can
        // differ from mLoadedViews after addFirst, but onLayout places pages by buffer order.
        addViewInLayout(child, -1, lp, true);
        return child;
    }

    private void notifySwitched() {
        // Skipped with no pages, since getSelectedView would return null.
        if (mIndicator != null && !mLoadedViews.isEmpty()) {
            mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page gets exactly the full width; with an exact height every page gets that
            // height, otherwise each page's own height parameter decides and the tallest page sets
            // the height, capped under AT_MOST.
            int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, heightSize) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            View child = mLoadedViews.get(i);
            // Page i starts i widths from the left, so scrollX = index * width shows page index.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // A drag or a running snap owns scrollX; otherwise the shown page is kept aligned, such as
        // after a size change.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(mCurrentBufferIndex * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once a horizontal drag starts, taking the gesture from the child pages;
        // taps stay with the child.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                resumeAutoFlow();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                startDragIfNeeded(ev);
                if (mDragging) {
                    // dx is positive when the finger moves left, which scrolls toward later pages.
                    int dx = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    // Scrolling stays between the first and last loaded page; for three pages at
                    // width 720 that is 0 to 1440.
                    int maxScroll = Math.max(0, (mLoadedViews.size() - 1) * getWidth());
                    scrollTo(Math.max(0, Math.min(getScrollX() + dx, maxScroll)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    trackVelocity(ev);
                    // Positive velocity means the finger moved right, back toward the earlier
                    // page.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocityX = mVelocityTracker.getXVelocity();
                    mDragging = false;
                    // 快速甩动翻一页，否则停在离得近的一页
                    if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
                        snapToBuffer(mCurrentBufferIndex - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
                        snapToBuffer(mCurrentBufferIndex + 1);
                    } else {
                        snapToDestination();
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    snapToDestination();
                }
                endTouch();
                return true;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        if (!mScroller.isFinished()) {
            // A running snap is ended; its pending target stays in mNextBufferIndex for
            // computeScroll.
            mScroller.abortAnimation();
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastMotionX = mDownX;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
        trackVelocity(ev);
        // The timer waits while a finger is down and resumes in endTouch.
        pauseAutoFlow();
    }

    private void endTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        resumeAutoFlow();
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag starts only after the finger has moved past the touch slop horizontally and
        // further horizontally than vertically, so vertical gestures reach the parent.
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Restarting the reference here keeps the page from jumping by the slop distance.
            mLastMotionX = ev.getX();
            // 放在 ScrollView 里时，横向拖动不让外层抢走
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        // Adding half a width rounds to the nearest page: at width 720, scrollX 400 gives
        // (400+360)/720 = 1, and 300 gives 0. A zero width keeps the current page.
        snapToBuffer(width == 0 ? mCurrentBufferIndex : (getScrollX() + width / 2) / width);
    }

    private void snapToBuffer(int whichBuffer) {
        if (mLoadedViews.isEmpty()) {
            return;
        }
        // Out-of-range targets snap to the nearest end of the buffer.
        whichBuffer = Math.max(0, Math.min(whichBuffer, mLoadedViews.size() - 1));
        mNextBufferIndex = whichBuffer;
        // Distance from the current offset to the target page, so the snap works from any point of
        // a drag.
        int dx = whichBuffer * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves scrollX; once it has finished, the pending
        // target is compared with the current page and the buffer is shifted that way.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextBufferIndex != INVALID_SCREEN) {
            // Only the sign of the direction is used.
            int direction = mNextBufferIndex - mCurrentBufferIndex;
            mNextBufferIndex = INVALID_SCREEN;
            postViewSwitched(direction);
        }
    }

    /**
     * 翻页结束后移动缓冲区：丢掉远端的一页，在另一端加载新的一页（复用丢掉的 View）
     */
    private void postViewSwitched(int direction) {
        // A snap back to the same page leaves the buffer unchanged.
        if (direction == 0) {
            return;
        }
        View recycled = null;
        if (direction > 0) {
            mCurrentAdapterIndex++;
            mCurrentBufferIndex++;
            // Example with 10 items at position 4 (pages 3 to 5, index 1): forward gives position
            // 5 and index 2, page 3 is dropped, the index returns to 1, and page 6 is built from
            // the dropped view. From position 0 nothing is dropped, because the index only reaches
            // 1.
            if (mCurrentBufferIndex > 1) {
                recycled = mLoadedViews.removeFirst();
                removeViewInLayout(recycled);
                mCurrentBufferIndex--;
            }
            // No page is added past the last adapter position.
            if (mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
                mLoadedViews.addLast(makeView(mCurrentAdapterIndex + 1, recycled));
            }
        } else {
            mCurrentAdapterIndex--;
            mCurrentBufferIndex--;
            // The last page is dropped only when it lies more than one page beyond the new current
            // page.
            if (mLoadedViews.size() - 1 - mCurrentBufferIndex > 1) {
                recycled = mLoadedViews.removeLast();
                removeViewInLayout(recycled);
            }
            if (mCurrentAdapterIndex - 1 >= 0) {
                mLoadedViews.addFirst(makeView(mCurrentAdapterIndex - 1, recycled));
                // Adding at the front shifts every buffer index by one.
                mCurrentBufferIndex++;
            }
        }
        // The buffer changed under the scroll offset, so scrollX jumps without animation to show
        // the new current page in its new slot.
        scrollTo(mCurrentBufferIndex * getWidth(), 0);
        requestLayout();
        notifySwitched();
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // The indicator is told of every scroll step, including each animation frame.
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    /**
     * 翻到新的一页时回调，position 为 adapter 位置
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
