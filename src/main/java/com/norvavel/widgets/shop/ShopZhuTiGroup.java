/*
 * Lays out a grid of tappable, round-cornered images, two per TableRow, from the item descriptors
 * in a ShopZhuTiDescriptor. Construction inflates the layout and prepares the image options.
 * initializeData then binds the descriptor and listener, and notifyDataChanged rebuilds every row
 * from scratch. Each image carries its own item descriptor as its view tag, and onClick reads that
 * tag back to tell the listener which item was tapped.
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
import android.widget.TableLayout;
import android.widget.TableRow;

import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvavel.widgets.DensityUtil;

import java.util.ArrayList;

public class ShopZhuTiGroup extends LinearLayout implements View.OnClickListener {

    private TableLayout mWidgetTabelLayout;
    private ShopZhuTiDescriptor descriptor;
    private Context context;
    private ShopZhuTiItemClickListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @SuppressLint("NewApi")
    public ShopZhuTiGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    public ShopZhuTiGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public ShopZhuTiGroup(Context context) {
        super(context);
        initializeView(context);
    }

    private void initializeView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_zhuti_group, this);
        mWidgetTabelLayout = (TableLayout) findViewById(R.id.mWidgetTabelLayout);
        initializeConfig();
    }

    public void initializeData(ShopZhuTiDescriptor desciptor, ShopZhuTiItemClickListener listener) {
        this.descriptor = desciptor;
        this.listener = listener;
    }

    /**
     * Same loader settings as the other shop widgets, except the icon_img_bg drawable stands in
     * while loading, for an empty URI and on failure.
     */
    private void initializeConfig() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_img_bg)
                .showImageForEmptyUri(R.drawable.icon_img_bg).showImageOnFail(R.drawable.icon_img_bg)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * Must follow initializeData because it reads the descriptor's list directly. Clearing the
     * table first makes repeated calls replace the grid rather than append to it.
     */
    public void notifyDataChanged() {
        mWidgetTabelLayout.removeAllViews();
        ArrayList<ShopZhuTiItemDescriptor> itemDescriptors = descriptor.getItemDescriptors();
        // two images per row
        for (int i = 0; i < itemDescriptors.size(); i += 2) {
            TableRow row = new TableRow(context);
            // One params object is shared by every cell. Width 0 with weight 1 splits the row
            // width evenly, the height is 55 dp converted to pixels, and each side gets a 1 dp
            // margin.
            TableRow.LayoutParams paramsRow = new TableRow.LayoutParams(0, DensityUtil.dip2px(context, 55), 1);
            paramsRow.setMargins(DensityUtil.dip2px(context, 1), DensityUtil.dip2px(context, 1), DensityUtil.dip2px(context, 1), DensityUtil.dip2px(context, 1));
            // The row id is the index of its first item, so ids run 0, 2, 4 and so on.
            row.setId(i);
            for (int j = 0; j < 2 && i + j < itemDescriptors.size(); j++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(paramsRow);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Loads ServerUrl.IMAGE_ROOT plus the item's imgUrl asynchronously, and the
                // placeholder from the options shows until the image arrives or if loading fails.
                imageLoader.displayImage(ServerUrl.IMAGE_ROOT + itemDescriptors.get(i + j).imgUrl, imageView, options);
                imageView.setOnClickListener(this);
                // onClick hands this tag to the listener, so it must be the same descriptor whose
                // image is shown.
                imageView.setTag(itemDescriptors.get(i + j));
                row.addView(imageView);
            }
            mWidgetTabelLayout.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the images built in notifyDataChanged register this handler, so the tag is a
        // ShopZhuTiItemDescriptor. The listener is called directly, so initializeData must have
        // supplied a non-null one.
        listener.onShopZhuTiItemClickListener((ShopZhuTiItemDescriptor) v.getTag());
    }

    public interface ShopZhuTiItemClickListener {
        public void onShopZhuTiItemClickListener(ShopZhuTiItemDescriptor descriptor);
    }
}
