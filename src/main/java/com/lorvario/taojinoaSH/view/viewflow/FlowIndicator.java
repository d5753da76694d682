package com.lorvario.taojinoaSH.view.viewflow;

/**
 * Gets view-switch callbacks through ViewSwitchListener as well as the raw scroll offsets below.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	  /**
	   * Binds this indicator to the flow it reports on.
	   */
	  public void setViewFlow(ViewFlow view);

    /**
     * Callback when the view flow is scrolled.
     *
     * @param h			Horizontal scroll offset
     * @param v			Vertical scroll offset
     * @param oldh		Previous horizontal scroll offset
     * @param oldv		Previous vertical scroll offset
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
