package com.bririren.phone.common.widget.ProvinceWheel.widget;

/**
 *  Wheel clicked listener interface.
 *  <p>
 *  The clicked listener is used to notify the host that wheel item 
 *  has been clicked.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
