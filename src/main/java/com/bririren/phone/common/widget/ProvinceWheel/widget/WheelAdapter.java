/*
 * Text-based wheel adapter giving an item count, each item's string and a maximum length.
 */
package com.bririren.phone.common.widget.ProvinceWheel.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
