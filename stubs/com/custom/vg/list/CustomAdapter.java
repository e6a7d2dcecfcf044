// Stand-in for CustomAdapter of the wrapping-list library (com.custom.vg.list): the adapter type
// CustomListView takes; its views are laid out in wrapping rows.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
