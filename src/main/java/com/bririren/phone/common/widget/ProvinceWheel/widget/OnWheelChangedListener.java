/*
 * Callback reporting a wheel's change from oldValue to newValue.
 */
package com.bririren.phone.common.widget.ProvinceWheel.widget;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheelView, int oldValue, int newValue);
}
