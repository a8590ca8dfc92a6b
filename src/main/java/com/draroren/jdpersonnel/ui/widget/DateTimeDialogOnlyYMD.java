/*
 * Shows a date picker dialog whose year, month and day columns can each be hidden, and reports the
 * picked date with a type code. The constructor stores the flags and the listener, then init
 * inflates the layout, hides columns and measures a width. hideOrShow shows the dialog at that
 * width or dismisses it. Pressing OK maps the visible columns to type 1, 2 or 3, calls back
 * through onOkButtonClick and then dismisses.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.draroren.jdpersonnel.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择对话框，可通过参数分别隐藏年、月、日。
 */
public class DateTimeDialogOnlyYMD extends AlertDialog
        implements View.OnClickListener {
    private DatePicker mDatePicker;
    private MyOnDateSetListener onDateSetListener;
    private Button okButton, cancleButton;

    private boolean isDayVisible = true;
    private boolean isMonthVisible = true;
    private boolean isYearVisible = true;

    private int measureWidth;//单独算出宽度来

    /**
     * The flags must be stored before init runs, because init reads them to hide columns.
     */
    public DateTimeDialogOnlyYMD(Context context, MyOnDateSetListener callBack,
                                 boolean isDayVisible, boolean isMonthVisible, boolean isYearVisible) {
        super(context);
        this.isDayVisible = isDayVisible;
        this.isMonthVisible = isMonthVisible;
        this.isYearVisible = isYearVisible;
        this.onDateSetListener = callBack;
        this.isDayVisible = isDayVisible;
        init();
    }

    /**
     * These protected constructors skip init, so no layout, picker, button listener or width is
     * set up.
     */
    protected DateTimeDialogOnlyYMD(Context context) {
        super(context);
    }

    protected DateTimeDialogOnlyYMD(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_date_picker_dialog, null);
        setView(view);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        LinearLayout buttonGroup = (LinearLayout) view.findViewById(R.id.buttonGroup);
        cancleButton = (Button) view.findViewById(R.id.cancelButton);
        okButton = (Button) view.findViewById(R.id.okButton);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());

        cancleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        //隐藏处理
        if (!isYearVisible) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }
        // Each hidden column is reached through the picker's first child and then that child's
        // first child; indices 0, 1 and 2 are used for year, month and day.
        if (!isMonthVisible) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        }
        if (!isDayVisible) {

            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        // UNSPECIFIED specs with size 0 let each view report its natural width without a parent
        // limit.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        buttonGroup.measure(w, h);
        mDatePicker.measure(w, h);

        // Keeps the wider of the button row and the picker for hideOrShow, e.g. 480 and 520 give
        // 520.
        if (buttonGroup.getMeasuredWidth() > mDatePicker.getMeasuredWidth()) {
            measureWidth = buttonGroup.getMeasuredWidth();
        } else {
            measureWidth = mDatePicker.getMeasuredWidth();
        }
    }

    public void hideOrShow() {
        if (!isShowing()) {
            show();
            // The window attributes are changed after show() and set the width to the measured
            // width plus 100 pixels, e.g. 520 becomes 620.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = measureWidth + 100;
            getWindow().setAttributes(attributes);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.okButton:
                // Only three flag combinations give a callback: year only, year and month, or all
                // three. Any other combination, such as day only, just dismisses.
                if (isYearVisible && !isMonthVisible && !isDayVisible) {
                    Log.e("type", "年选择器");
                    onOkButtonClick(1);//年
                } else if (isYearVisible && isMonthVisible && !isDayVisible) {
                    Log.e("type", "年月选择器");
                    onOkButtonClick(2);//年月
                } else if (isYearVisible && isMonthVisible && isDayVisible) {
                    Log.e("type", "年月日选择器");
                    onOkButtonClick(3);//年月日
                }
                dismiss();
                break;
            case R.id.cancelButton:
                dismiss();
                break;
            default:
                break;
        }
    }

    /*
        ok按钮点击
        返回时间Date
        根据类型type来判断
     */
    private void onOkButtonClick(int type) {
        // Starts from the current time and overwrites only the year, month and day, so the time of
        // day stays at the moment of the click. DatePicker months are zero-based like
        // Calendar.MONTH, so the +1 appears only in the log.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.YEAR, mDatePicker.getYear());
        calendar.set(calendar.MONTH, mDatePicker.getMonth());
        calendar.set(calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
        Date getCurDate = calendar.getTime();
        // Without a listener the picked date is dropped; the type passed on is the one chosen in
        // onClick.
        if (onDateSetListener != null) {
            if (type == 1) {
                onDateSetListener.onDateSet(calendar.getTime(), 1);
            } else if (type == 2) {
                onDateSetListener.onDateSet(calendar.getTime(), 2);
            } else if (type == 3) {
                onDateSetListener.onDateSet(calendar.getTime(), 3);
            }
        }
        Log.i("testss", mDatePicker.getYear() + "====" + (mDatePicker.getMonth() + 1) + "==" + mDatePicker.getDayOfMonth());

    }


    public interface MyOnDateSetListener {
        void onDateSet(Date getDate, int type);
    }
}
