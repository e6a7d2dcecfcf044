// Stand-in for OnItemLongClickListener of the wrapping-list library (com.custom.vg.list).
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	/** parent is null: CustomListView is no AdapterView. */
	boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
