/*
 * Renders one category cell: a rounded icon over a text label, filled from a
 * ShoppingClassItemDescriptor. A parent such as ShoppingClassGroupView creates it, calls
 * initializeData with the descriptor and listener, and then calls notifyDataChanged to load the
 * image and set the text. A click anywhere on the cell returns the descriptor through
 * ShoppingClassItemListener.
 */
package com.norvavel.widgets.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ShoppingClassItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView mWidgetIconImg;
    private TextView mWidgetIconLabel;

    private ShoppingClassItemDescriptor desciptor;
    private ShoppingClassItemListener listener;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @SuppressLint("NewApi")
    public ShoppingClassItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    public ShoppingClassItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    /**
     * Uses the same loader settings as the other shop widgets, with the class_item_default
     * drawable shown while loading, for an empty URI and on failure.
     */
    private void initializeConfig() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.class_item_default)
                .showImageForEmptyUri(R.drawable.class_item_default).showImageOnFail(R.drawable.class_item_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    public ShoppingClassItemView(Context context) {
        super(context);
        initializeView(context);
    }

    private void initializeView(Context context) {
        this.context = context;
        initializeConfig();
        // Inflating into this view must precede the findViewById calls, which look up the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.widget_secend_menu_item, this);
        mWidgetIconImg = (ImageView) findViewById(R.id.mWidgetIconImg);
        mWidgetIconLabel = (TextView) findViewById(R.id.mWidgetIconLabel);

        this.setOnClickListener(this);
    }

    /**
     * Only stores the values, so nothing on screen changes until notifyDataChanged runs.
     */
    public void initializeData(ShoppingClassItemDescriptor desciptor, ShoppingClassItemListener listener) {
        this.desciptor = desciptor;
        this.listener = listener;
    }

    public void notifyDataChanged() {
        // The imageUrl is used exactly as stored, without the ServerUrl.IMAGE_ROOT prefix the
        // other shop views add, so it must already be a full URI the loader accepts.
        imageLoader.displayImage(desciptor.imageUrl, mWidgetIconImg, options);
        mWidgetIconLabel.setText(desciptor.label);
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when no listener was passed to initializeData.
        if (listener != null)
            listener.onShoppingClassItemClick(desciptor);
    }

    /**
     * Callback fired with the cell's descriptor when the cell is tapped.
     */
    public interface ShoppingClassItemListener {
        public void onShoppingClassItemClick(ShoppingClassItemDescriptor descriptor);
    }
}
