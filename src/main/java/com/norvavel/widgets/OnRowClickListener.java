/*
 * Callback that receives the action of the row that was clicked.
 */
package com.norvavel.widgets;

public interface OnRowClickListener {
	public abstract void onRowClick(RowActionEnum actionEnum);
}
