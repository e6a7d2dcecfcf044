// Stand-in for the charting library's XLabels (MPAndroidChart 1.x); this stand-in draws no x labels.
package com.github.mikephil.charting.utils;

public class XLabels {

	/** Cosmetic: no x labels are drawn. */
	public void setAvoidFirstLastClipping(boolean enabled) {
	}
}
