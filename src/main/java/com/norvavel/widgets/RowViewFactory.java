/*
 * Builds a new row view for a row kind by switching on the enum. A null kind makes the switch
 * throw NullPointerException.
 */
package com.norvavel.widgets;

import android.content.Context;

public class RowViewFactory {
	public static BaseRowView produceRowView(Context context,RowClassEnum clazz){
		BaseRowView rowView = null;
		switch(clazz){
			case generalRowView:
				rowView=new GeneralRowView(context);
				break;
			case simpleInfoRowView:
				rowView=new SimpleInfoRowView(context);
				break;
		}
		return rowView;
	}
}
