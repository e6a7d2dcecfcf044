/*
 * Shows one ordered shop item as a row: an icon loaded through Universal Image Loader, the item's
 * name and its purchase count. Any constructor inflates the layout and caches the three child
 * views. A caller then hands over the order detail and listener with initailizeData, and calls
 * notifyDataChanged to fill the views. A click anywhere on the row passes that same detail object
 * back through OnShopViewClickListener.onItemClick.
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

import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ShopOrderView extends LinearLayout implements View.OnClickListener {

    private ImageView mOrderShopIconImg;
    private TextView mOrderShopTitleLabel;
    private TextView mOrderShopNumLabel;

    private Context context;
    private OnShopViewClickListener listener;
    private ShopOrderDetail deital;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @SuppressLint("NewApi")
    public ShopOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initalizeView(context);
    }

    public ShopOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalizeView(context);
    }

    public ShopOrderView(Context context) {
        super(context);
        initalizeView(context);
    }

    /**
     * Gets the shared ImageLoader singleton and builds display options. The options show the
     * ic_stub drawable while loading, for an empty URI and on failure, cache in memory and on
     * disk, decode to RGB_565 and round the corners with a 20 px radius.
     */
    private void initializeConfig() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    private void initalizeView(Context context) {
        initializeConfig();
        this.context = context;
        // Inflating with this as root attaches the layout's views as children of this row, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.widget_order_shop_item, this);
        mOrderShopIconImg = (ImageView) findViewById(R.id.mOrderShopIconImg);
        mOrderShopTitleLabel = (TextView) findViewById(R.id.mOrderShopTitleLabel);
        mOrderShopNumLabel = (TextView) findViewById(R.id.mOrderShopNumLabel);

        this.setOnClickListener(this);
    }

    /**
     * Only stores the detail and listener, so the views keep their old contents until
     * notifyDataChanged runs. That call reads the detail, so it must not be null by then.
     */
    public void initailizeData(int tag, ShopOrderDetail deital, OnShopViewClickListener listener) {
        this.deital = deital;
        this.listener = listener;
    }

    public void notifyDataChanged() {
        // The image URL is ServerUrl.IMAGE_ROOT with the shop image path appended, so the detail
        // is expected to hold a path relative to that root.
        imageLoader.displayImage(ServerUrl.IMAGE_ROOT + deital.getShopImage(), mOrderShopIconImg);
        mOrderShopTitleLabel.setText(deital.getShopName());
        mOrderShopNumLabel.setText("购买数量:" + deital.getShopNum());
    }

    @Override
    public void onClick(View v) {
        // The listener is only set by initailizeData, so a click before that call does nothing.
        if (listener != null)
            listener.onItemClick(deital);
    }

    /**
     * Callback for row events; in this view a click anywhere on the row calls onItemClick with the
     * bound detail.
     */
    public interface OnShopViewClickListener {
        public void onItemClick(ShopOrderDetail deital);

        public void onCommentBtnClick(ShopOrderDetail deital);
    }
}
