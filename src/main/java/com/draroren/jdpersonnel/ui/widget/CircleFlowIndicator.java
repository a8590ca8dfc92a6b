/*
 * Draws a row of dots, one per view of an attached ViewFlow. The dot for the current view is
 * filled opaque white and the others translucent white. setViewFlow attaches the source,
 * onSwitched records the current position, and onScrolled only requests a redraw. onMeasure and
 * onDraw share one geometry: dots of radius 4dp, 2r apart, with the row centred in the padded
 * area.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播下方的圆点指示器：每张图片一个圆点，当前图片的圆点为实心白色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    /**
     * The paint for the dot of the current view.
     */
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The paint for every other dot.
     */
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius in pixels, fixed at construction from the screen density.
     */
    private final float mRadius;
    private ViewFlow mViewFlow;
    /**
     * May exceed the view count; onDraw wraps it with a modulo.
     */
    private int mCurrentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels. At density 2.0 the radius is 8px, so 3 dots measure 3*32-16 =
        // 80px wide before padding.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(Color.WHITE);
        mPaintInactive.setStyle(Paint.Style.FILL);
        mPaintInactive.setColor(0x88FFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // The dot count comes from the new ViewFlow, so the width must be measured again as well
        // as redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentPosition = position;
        // requestLayout lets the measured width follow the view count as it stands at the switch.
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // A redraw only, since the dot positions do not depend on scroll offsets.
        invalidate();
    }

    private int getCount() {
        // A negative count is clamped to zero, so it measures and draws like no views. Without a
        // ViewFlow the count is zero.
        return mViewFlow != null ? Math.max(mViewFlow.getViewsCount(), 0) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // 圆点直径 2r，间隔 2r
        int width = (int) (count > 0 ? count * 4 * mRadius - 2 * mRadius : 0) + getPaddingLeft() + getPaddingRight();
        // The height is one dot diameter plus vertical padding.
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent size override the computed one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count < 1) {
            return;
        }
        float totalWidth = count * 4 * mRadius - 2 * mRadius;
        // The row is centred horizontally inside the padding. If the view is narrower than the
        // row, left moves before the padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The modulo keeps the filled dot in range, so position 5 with 3 views fills dot 2.
        int active = mCurrentPosition % count;
        for (int i = 0; i < count; i++) {
            // Dot i is centred at left + r + 4r*i, leaving a gap of 2r between dots.
            canvas.drawCircle(left + mRadius + i * 4 * mRadius, cy, mRadius, i == active ? mPaintActive : mPaintInactive);
        }
    }
}
