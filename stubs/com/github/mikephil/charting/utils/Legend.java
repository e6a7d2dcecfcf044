// Stand-in for the charting library's Legend (MPAndroidChart 1.x); this stand-in draws no legend.
package com.github.mikephil.charting.utils;

public class Legend {

	public enum LegendForm {
		LINE
	}

	/** Cosmetic: no legend is drawn. */
	public void setForm(LegendForm form) {
	}
}
