/*
 * Shows a labelled group of category cells, three ShoppingClassItemView children per TableRow,
 * with blank cells filling out a short last row. initializeData binds the group descriptor and the
 * click listener. notifyDataChanged clears and rebuilds the heading and table, passing the
 * listener down to every cell rather than handling clicks here.
 */
package com.norvavel.widgets.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seldevo.shop2.R;

import java.util.ArrayList;

public class ShoppingClassGroupView extends LinearLayout {

    private Context context;
    private ShoppingClassGroupDescriptor descriptor;
    private TextView mWidgetLabel;
    private TableLayout mWidgetTabelLayout;

    private ShoppingClassItemView.ShoppingClassItemListener listener;

    @SuppressLint("NewApi")
    public ShoppingClassGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    public ShoppingClassGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public ShoppingClassGroupView(Context context) {
        super(context);
        initializeView(context);
    }

    private void initializeView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_secend_menu_group, this);
        mWidgetLabel = (TextView) findViewById(R.id.mWidgetLabel);
        mWidgetTabelLayout = (TableLayout) findViewById(R.id.mWidgetTabelLayout);
    }

    public void initializeData(ShoppingClassGroupDescriptor desciptor, ShoppingClassItemView.ShoppingClassItemListener listener) {
        this.descriptor = desciptor;
        this.listener = listener;
    }

    /**
     * Must follow initializeData, since it reads the descriptor's label and list directly. An
     * empty list leaves only the label.
     */
    public void notifyDataChanged() {
        mWidgetTabelLayout.removeAllViews();

        mWidgetLabel.setText(descriptor.label);

        ArrayList<ShoppingClassItemDescriptor> itemDescriptors = descriptor.itemDescriptors;
        // three items per row; the last row is padded with empty cells
        for (int i = 0; i < itemDescriptors.size(); i++) {
            if (i % 3 == 0) {
                TableRow row = new TableRow(context);
                // Shared by every cell in the row: width 0 with weight 1 gives three cells equal
                // thirds.
                TableRow.LayoutParams paramsRow = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                row.setId(i);
                for (int j = 0; j < 3; j++) {
                    ShoppingClassItemView itemView = new ShoppingClassItemView(context);
                    itemView.setLayoutParams(paramsRow);
                    itemView.initializeData(itemDescriptors.get(i), listener);
                    itemView.notifyDataChanged();
                    row.addView(itemView);
                    // i equal to size - 1 means the last item was just placed, which ends this row
                    // early.
                    if ((i != itemDescriptors.size() - 1)) {
                        i++;
                        if (j == 2) {
                            i--;
                        }
                        continue;
                    } else {
                        // size % 3 is how many items the last row holds. Five items give 2, so 3 -
                        // 2 = 1 blank cell is added, which keeps those two cells at one third
                        // width each.
                        if ((itemDescriptors.size() % 3) != 0) {
                            for (int h = 0; h < 3 - (itemDescriptors.size() % 3); h++) {
                                TextView textView = new TextView(context);
                                textView.setVisibility(INVISIBLE);
                                row.addView(new TextView(context), paramsRow);
                            }
                            break;
                        }
                        break;
                    }
                }
                mWidgetTabelLayout.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
