/*
 * Lets each list row slide left to uncover a strip of menu buttons. setAdapter wraps the caller's
 * adapter in MenuAdapter, which puts each row view in a MenuRow with its own SwipeMenu. On a
 * touch, startTouch records the down point and row, and startSwipeIfNeeded claims the gesture once
 * the move turns horizontal. onTouchEvent then drags that row's offset and snaps it on release,
 * with mTouchRow, mOpenRow and the down values carrying the state between these steps.
 */
package com.draroren.jdpersonnel.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.List;

/**
 * 可左滑露出菜单的 XListView：每行的菜单由 SwipeMenuCreator 创建，点击菜单项回调
 * OnMenuItemClickListener，position 为数据下标（不含头部），index 为菜单项下标。
 * 同一时间只展开一行。
 */
public class SwipeMenuListView extends XListView {

    /**
     * Fills the menu of each newly built row. With none set, menus stay empty and no row can
     * swipe.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row offset at the down event, so dragging an open row continues from its open position.
     */
    private int mDownOffset;
    private boolean mSwiping;
    /**
     * Null when the down point is on a header, footer or empty space.
     */
    private MenuRow mTouchRow;
    /**
     * The row left open by the last release. startTouch closes it when another row is pressed, and
     * getView does so when it is recycled.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Down events always reach super too, so the list keeps tracking the gesture. Returning
        // true on a qualifying move sends the rest of the gesture to onTouchEvent instead of the
        // row's children.
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (action == MotionEvent.ACTION_MOVE && startSwipeIfNeeded(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping) {
                    startSwipeIfNeeded(ev);
                }
                if (mSwiping) {
                    // E.g. a closed row dragged from x 300 to x 220 gets offset 80. setOffset
                    // clamps the value to between 0 and the menu width.
                    mTouchRow.setOffset(mDownOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // 拉出超过一半就展开，否则收起
                    boolean open = mTouchRow.offset > mTouchRow.getMenuWidth() / 2;
                    mTouchRow.setOffset(open ? mTouchRow.getMenuWidth() : 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchRow = null;
        // The position counts header rows. Subtracting the first visible position gives the child
        // index on screen.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof MenuRow) {
                mTouchRow = (MenuRow) child;
            }
        }
        // 按在别的行上时收起已展开的行
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
        mDownOffset = mTouchRow != null ? mTouchRow.offset : 0;
    }

    /**
     * 横向移动超过 touch slop 且大于纵向移动时开始滑动该行，并让列表放弃这次手势
     */
    private boolean startSwipeIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Nothing changes when already swiping, when no MenuRow was pressed, when the menu is
        // empty, or while the move is not clearly horizontal. E.g. with slop 24, dx 30 and dy 10
        // start a swipe, but dx 30 and dy 40 do not.
        if (mSwiping || mTouchRow == null || mTouchRow.getMenuWidth() == 0 || dx <= mTouchSlop || dx <= dy) {
            return mSwiping;
        }
        mSwiping = true;
        // A copied cancel sent to the list's own handler ends its press, click and scroll tracking
        // for this gesture, so the drag does not also scroll or click the list.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void onMenuItemClick(MenuRow row, int index) {
        // Without a listener the row always closes. row.position comes from the last getView.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        // 回调返回 false 时收起该行
        if (!keepOpen) {
            row.setOffset(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 一行：内容在左，菜单紧贴其右；offset 为向左滑出的像素
     */
    private class MenuRow extends ViewGroup {
        /**
         * content stays child 0 and menuView child 1, since setContent inserts at index 0.
         */
        View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;
        int offset;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            this.menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Builds one centered TextView per item, sized to the item's pixel width and the full
            // row height, in item order so the index matches the list.
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setBackground(item.getBackground());
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
            setContent(content);
        }

        void setContent(View view) {
            // An adapter that returns its convertView unchanged leaves the row's children
            // untouched.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        int getMenuWidth() {
            int width = 0;
            // Summed on each call. E.g. two 180 px items give 360.
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setOffset(int value) {
            offset = Math.max(0, Math.min(value, getMenuWidth()));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content is forced to the row's spec width at its own layout height. The row takes
            // that height, and the menu gets exactly its summed width and that same height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            // E.g. with width 1080, a 200 px menu and offset 200, content spans -200 to 880 and
            // the menu 880 to 1080. At offset 0 the menu sits past the right edge.
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + getMenuWidth(), height);
        }
    }

    /**
     * 把调用方的每一行包进 MenuRow，其余一律交给被包装的 adapter
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A recycled row keeps its menu, so the creator runs once per built row. The row is
            // closed because it now shows another position.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(mAdapter.getView(position, row.content, parent));
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                row.setOffset(0);
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
