/*
 * ListView with a stretchable header for pull-to-refresh and a footer for load-more. onTouchEvent
 * turns vertical drags at the top into header height and at the bottom into footer bottom margin.
 * On release it either fires the listener and shows the loading hint, or animates back through one
 * shared Scroller, which computeScroll applies to whichever part mScrollBack names.
 * mPullRefreshing and mPullLoading stay true until the caller calls stopRefresh or stopLoadMore.
 * Load-more can also start from a footer click or from an idle scroll stop at the end.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;

/**
 * 下拉刷新、上拉（或点击底部、滚动到底）加载更多的 ListView。
 * 头部是第 0 行，所以 onItemClick 的 position 比数据下标大 1，调用方按 id 取数据。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Hint states shared by header and footer: normal, ready (releasing now would trigger) and
     * loading.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Which part the shared Scroller animates; computeScroll reads it through mScrollBack.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过这么多像素后松开即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 手指移动距离与头部/底部伸出距离之比 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the gesture; -1 means none yet, so the next event seeds it.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private View mHeaderContent;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    /**
     * Load-more is off, and the footer content hidden, until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scroll state so onScrollStateChanged can start load-more at
        // the end.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        // 可见高度改的是内层容器：ListView 把头部高度 0 当作不限，头部会一直露出
        mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        // Added as a non-selectable header, so it is row 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer click starts load-more only while enabled and idle.
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并保证在所有数据行之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭下拉刷新，关闭时头部不再显示
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 开启或关闭加载更多，关闭时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any unfinished loading state and shows the normal hint.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // With the flag cleared, resetHeaderHeight animates the header fully closed.
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多结束，底部恢复为“查看更多”
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderState(int state) {
        mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mFooterHint.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        } else {
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderVisibleHeight() {
        // Read back from the layout params, so it holds whatever setHeaderVisibleHeight last set.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0, so pushing back up closes the header without going below
        // zero.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Negative margins clamp to 0, so the footer returns to its resting place.
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // delta is already divided by OFFSET_RADIO: a 90-pixel finger move adds 50 pixels of
        // header.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // Ready once the header is taller than its content; during a refresh the loading hint
            // stays.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to its top while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        int headerHeight = mHeaderContent.getHeight();
        // Nothing to animate when closed, or when refreshing and not pulled past the content
        // height.
        if (height == 0 || (mPullRefreshing && height <= headerHeight)) {
            return;
        }
        // 刷新中停在头部高度，否则完全收起
        int finalHeight = mPullRefreshing ? headerHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller's Y carries the height, which computeScroll copies into the header, for
        // example from 300 down to 120 over 400 ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Margin 40 plus a delta of 18 gives 58, which is over PULL_LOAD_MORE_DELTA, so the hint
        // turns ready.
        int height = getFooterBottomMargin() + (int) delta;
        if (!mPullLoading) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            // Animates the margin back to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Set before calling the listener, so a click, release or idle scroll during the load
        // cannot start a second one.
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the reference if the gesture began before this view saw a down event.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // getAction is not masked, so any action other than down and move, including up and
        // cancel, ends the pull.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // While the header is open it takes moves in either direction, so pushing up
                // shrinks it again.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部继续下拉：伸出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部继续上拉：抬高底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Clearing the reference makes the next gesture start fresh.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // 头部完全拉出后松开才刷新
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderContent.getHeight()) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs after a possible start, so a triggered refresh settles at content
                    // height and anything else closes.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Releasing with the footer raised past PULL_LOAD_MORE_DELTA pixels starts
                    // load-more.
                    if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView, so normal list scrolling keeps working alongside the
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame writes the Scroller's Y to the part being animated; the setters clamp at 0.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在末尾（底部可见）时自动加载更多；列表一屏放得下时靠点击底部
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
                && getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called on release after the header was pulled past its content height; call stopRefresh
         * when done.
         */
        void onRefresh();

        /**
         * Called from a footer pull, a footer click or an idle scroll at the end; call
         * stopLoadMore when done.
         */
        void onLoadMore();
    }
}
