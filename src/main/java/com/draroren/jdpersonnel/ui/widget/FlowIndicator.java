package com.draroren.jdpersonnel.ui.widget;

/**
 * The Interface FlowIndicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Sets the view flow.
     *
     * @param view the new view flow
     */
    public void setViewFlow(ViewFlow view);

    /*
     * The scroll position has changed. A FlowIndicator might want to make a
     * change to its state.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
