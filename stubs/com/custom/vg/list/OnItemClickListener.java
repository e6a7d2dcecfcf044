// Stand-in for OnItemClickListener of the wrapping-list library (com.custom.vg.list).
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	/** parent is null: CustomListView is no AdapterView. */
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
