/*
 * Lists shop orders on a tabbed screen, one tab per order state, and lets the user pay for an
 * order or confirm receipt from its row. The state field picks which server list loadOrderList
 * fetches, where the tab indicator sits, and how each row's ViewHolder labels the order, shows
 * shipping info and reacts to its action label. Tab clicks empty the shared modules list before
 * reloading, and onActivityResult reloads the current tab. Rows are bound through
 * getAdapterViewAtPosition into recycled ViewHolders, which also receive the payment callbacks
 * from PayService.
 */
package com.seldevo.shop.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.order.entity.ShopOrder;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.order.service.OrderService;
import com.seldevo.shop.pay.service.PayService;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.DensityUtil;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the inherited modules list and mAdapter from OrderService; the activity itself listens for
 * clicks on the four tab layouts.
 */
public class OrderManagerActivity extends BaseTitleListActivity implements View.OnClickListener {


    private ImageView mTablineImg;
    private LinearLayout mOrderWaitReceiverLayout,
            mOrderNoPayLayout, mOrderCompleteLayout,
            mOrderFailedLayout;

    /**
     * A quarter of the screen width in pixels, set by initTabLine; the n-th tab's indicator left
     * margin is n times this value.
     */
    private int mScreen1_4;

    private OrderService orderService;

    /**
     * The current tab, read by row binding, row action clicks and onActivityResult, so it must be
     * updated before the list reloads.
     */
    private OrderState state = OrderState.waitPay;


    @Override
    public void setContentView() {
        setContentView(R.layout.layout_shop_order_list);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        orderService = new OrderService();
    }


    @Override
    public void initializeView() {
        super.initializeView();
        // Pull gestures are off, so the list reloads only on a tab change, an expired-order check
        // or onActivityResult.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        TextView label = (TextView) mInflater.inflate(R.layout.label, null);
        label.setText("暂无信息");
        // The list shows this label whenever modules is empty, including while a tab switch is
        // still loading.
        mPullToRefresh.setEmptyView(label);
        mTablineImg = (ImageView) findViewById(R.id.mTablineImg);
        initTabLine();
        mOrderWaitReceiverLayout = (LinearLayout) findViewById(R.id.mOrderWaitReceiverLayout);
        mOrderNoPayLayout = (LinearLayout) findViewById(R.id.mOrderNoPayLayout);
        mOrderCompleteLayout = (LinearLayout) findViewById(R.id.mOrderCompleteLayout);
        mOrderFailedLayout = (LinearLayout) findViewById(R.id.mOrderFailedLayout);
        mOrderWaitReceiverLayout.setOnClickListener(this);
        mOrderNoPayLayout.setOnClickListener(this);
        mOrderFailedLayout.setOnClickListener(this);
        mOrderCompleteLayout.setOnClickListener(this);
        // The first load matches the default waitPay state.
        loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY);
    }

    /**
     * Shows a progress dialog and fetches orders from the given list URL; each caller passes the
     * URL that matches state.
     */
    private void loadOrderList(String url) {
        showProgress("加载中..");
        orderService.getAllOrderWaitPayInfo(url, new UpdateUI<ArrayList<ShopOrder>>() {

            @Override
            public void onSuccess(ArrayList<ShopOrder> data) {
                closeProgress();
                // Replaces the list rather than appending to it: a null or empty result leaves it
                // empty, so the empty label appears.
                modules.clear();
                if (data != null && data.size() > 0)
                    modules.addAll(data);
                mAdapter.notifyDataSetChanged();
            }

            // On failure the list keeps whatever it showed before: a tab switch has already
            // emptied it.
            @Override
            public void onFailure(AppException appException) {
                closeProgress();
            }
        });
    }

    /**
     * The tab indicator line spans a quarter of the screen width, one slot per tab.
     */
    private void initTabLine() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Example: a 1080-pixel-wide screen gives 270, so the indicator sits at 0, 270, 540 or
        // 810.
        mScreen1_4 = outMetrics.widthPixels / 4;

        ViewGroup.LayoutParams lp = mTablineImg.getLayoutParams();

        lp.width = mScreen1_4;

        mTablineImg.setLayoutParams(lp);
    }

    /**
     * Reuses row views: a new row is inflated only when the list has none to recycle, and its
     * ViewHolder rides in the view tag so later calls only rebind data.
     */
    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_shop_order_item, null);
            hodler.initializeView(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        hodler.initializeData(position);
        return convertView;
    }


    /**
     * Returns the row's action text for the current tab, or null to hide the action label. In
     * waitReceiver, receipt is offered only when both the shipping number and the shipping
     * description are present.
     */
    private String getManagerButton(ShopOrder shopOrder) {

        String btn = "";

        switch (state) {
            case waitPay:
                btn = "去支付";
                break;
            case waitReceiver:
                if (TextUtils.isEmpty(shopOrder.getOrderSendNo())
                        || TextUtils.isEmpty(shopOrder.getOrderSendDesc()))
                    btn = null;
                else
                    btn = "收货";
                break;
            case waitPJ:
                btn = null;
                break;
            case complete:
                btn = null;
                break;
        }
        return btn;
    }

    /**
     * Binds one order row and handles its action label; because views are recycled, every bind
     * must reset anything a previous order may have hidden. It also acts as the PayService
     * listener for the payment it starts.
     */
    class ViewHolder extends QBaseViewHolder implements View.OnClickListener, PayService.PayListener {

        private LinearLayout mOrderItemMoreLayout, mOrderItemOneLayout, mOrderItemWuLiuLayout;

        private TextView mOrderStateLabel, mOrderNumLabel,
                mOrderItemOneTitleLabel, mOrderItemPriceLabel, mOrderItemManagerLabel,
                mOrderItemWuliuNumLabel, mOrderItemWuliuNameLabel;

        private ImageView mOrderItemOneIconImg;

        /**
         * The order from the most recent bind; the click handler and the payment callbacks read
         * it.
         */
        private ShopOrder order;

        @Override
        public void initializeView(View view) {

            mOrderItemMoreLayout = (LinearLayout) view.findViewById(R.id.mOrderItemMoreLayout);
            mOrderItemOneLayout = (LinearLayout) view.findViewById(R.id.mOrderItemOneLayout);
            mOrderItemWuLiuLayout = (LinearLayout) view.findViewById(R.id.mOrderItemWuLiuLayout);

            mOrderStateLabel = (TextView) view.findViewById(R.id.mOrderStateLabel);
            mOrderNumLabel = (TextView) view.findViewById(R.id.mOrderNumLabel);

            mOrderItemOneIconImg = (ImageView) view.findViewById(R.id.mOrderItemOneIconImg);
            mOrderItemOneTitleLabel = (TextView) view.findViewById(R.id.mOrderItemOneTitleLabel);
            mOrderItemPriceLabel = (TextView) view.findViewById(R.id.mOrderItemPriceLabel);
            mOrderItemManagerLabel = (TextView) view.findViewById(R.id.mOrderItemManagerLabel);

            mOrderItemWuliuNameLabel = (TextView) view.findViewById(R.id.mOrderItemWuliuNameLabel);
            mOrderItemWuliuNumLabel = (TextView) view.findViewById(R.id.mOrderItemWuliuNumLabel);
        }

        @Override
        public void initializeData(int position) {
            // Restores the action label's visibility, since a previous order bound to this
            // recycled view may have hidden it.
            clearCache();
            order = (ShopOrder) modules.get(position);
            initalizeOrderState();
            mOrderNumLabel.setText("订单号:" + order.getOrderNo());
            mOrderItemPriceLabel.setText("金额:￥" + order.getOrderTotal());
            initializeItemUi(order);
        }

        public void clearCache() {
            mOrderItemManagerLabel.setVisibility(View.VISIBLE);
        }

        /**
         * Derives the status text from the tab and, in waitReceiver, from payType and status;
         * payType 3 gets a different prefix from other pay types. In waitReceiver, a status other
         * than 1 or 2 leaves the text empty.
         */
        private void initalizeOrderState() {
            String stateStr = "";

            switch (state) {
                case waitPay:
                    stateStr = "待付款";
                    break;
                case waitReceiver:
                    if (order.getPayType() == 3) {
                        if (order.getStatus() == 1)
                            stateStr = "货到付款:待提货";
                        else if (order.getStatus() == 2)
                            stateStr = "货到付款:待提货";
                    } else if (order.getStatus() == 1)
                        stateStr = "在线支付:待提货";
                    else if (order.getStatus() == 2)
                        stateStr = "在线支付:待提货";
                    break;
                case waitPJ:
                    stateStr = "待评价";
                    break;
                case complete:
                    stateStr = "已完成";
                    break;
                case failed:
                    stateStr = "已失效";
                    break;

            }

            // Stores the text on the order object as well as showing it in the label.
            order.stateStr = stateStr;
            mOrderStateLabel.setText(stateStr);
        }

        private void initializeItemUi(ShopOrder order) {

            ArrayList<ShopOrderDetail> detials = order.getOrderDetailList();

            // Several items show a strip of thumbnails, and a single item shows its icon and name.
            // The else branch expects at least one detail, since it calls get(0).
            if (detials.size() > 1) {
                mOrderItemMoreLayout.setVisibility(View.VISIBLE);
                mOrderItemOneLayout.setVisibility(View.GONE);
                initalizeShopMore(detials);
            } else {
                mOrderItemOneLayout.setVisibility(View.VISIBLE);
                mOrderItemMoreLayout.setVisibility(View.GONE);
                initailizeShopOne(detials.get(0));
            }


            // Shipping info is hidden on waitPay. On the other tabs it shows only when both the
            // shipping number and the description are present; otherwise the action label is
            // hidden as well.
            switch (state) {
                case waitPay:
                    mOrderItemWuLiuLayout.setVisibility(View.GONE);
                    break;
                case waitReceiver:
                case waitPJ:
                case complete:
                case failed:

                    if (TextUtils.isEmpty(order.getOrderSendNo())
                            || TextUtils.isEmpty(order.getOrderSendDesc())) {
                        mOrderItemWuLiuLayout.setVisibility(View.GONE);
                        mOrderItemManagerLabel.setVisibility(View.GONE);
                    } else {
                        mOrderItemWuLiuLayout.setVisibility(View.VISIBLE);
                        initalizeWuLiu(order.getOrderSendNo(), order.getOrderSendDesc());
                    }

                    break;
            }


            // Runs after the shipping check, so a null button hides the label here even if that
            // check left it visible.
            String btn = getManagerButton(order);
            if (btn != null) {
                mOrderItemManagerLabel.setText(btn);
                mOrderItemManagerLabel.setOnClickListener(this);
            } else
                mOrderItemManagerLabel.setVisibility(View.GONE);
        }


        public void initalizeWuLiu(String num, String name) {
            mOrderItemWuliuNumLabel.setText(num);
            mOrderItemWuliuNameLabel.setText(name);
        }

        /**
         * Rebuilds the thumbnail strip from scratch, because removeAllViews drops thumbnails left
         * by a previous order on this recycled view. Each image is 50 dp square with 1 dp padding,
         * and all of them share one LayoutParams instance.
         */
        public void initalizeShopMore(ArrayList<ShopOrderDetail> detials) {
            int length = DensityUtil.dip2px(getContext(), 50);
            int padding = DensityUtil.dip2px(getContext(), 1);
            mOrderItemMoreLayout.removeAllViews();
            ViewGroup.LayoutParams thumbParams = new ViewGroup.LayoutParams(length, length);
            for (int i = 0; i < detials.size(); i++) {
                ShopOrderDetail detail = detials.get(i);
                ImageView shopImageView = new ImageView(getContext());
                shopImageView.setPadding(padding, padding, padding, padding);
                shopImageView.setLayoutParams(thumbParams);

                // Image paths in the detail are relative and are joined to ServerUrl.IMAGE_ROOT.
                imageLoader.displayImage(ServerUrl.IMAGE_ROOT + detail.getShopImage(),
                        shopImageView, options);

                mOrderItemMoreLayout.addView(shopImageView);
            }
        }

        public void initailizeShopOne(ShopOrderDetail detial) {
            imageLoader.displayImage(ServerUrl.IMAGE_ROOT + detial.getShopImage(),
                    mOrderItemOneIconImg, options);
            mOrderItemOneTitleLabel.setText(detial.getShopName());
        }

        /**
         * Only the action label gets this listener, so the tab alone decides the action: waitPay
         * checks the order and then pays, and waitReceiver confirms receipt. Other tabs do nothing
         * here.
         */
        @Override
        public void onClick(View v) {
            switch (state) {
                case waitPay:
                    showProgress("正在请求支付...");
                    orderService.checkOrderState(order.getOrderId() + "", new UpdateUI<String>() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                // Closed before parsing so the dialog goes away even if the JSON
                                // is malformed.
                                closeProgress();
                                int status = new JSONObject(data).getInt("status");
                                // A status of 0 means the order can still be paid; any other value
                                // shows an expiry toast and reloads the waiting-payment list.
                                if (status == 0) {
                                    ArrayList<ShopOrderDetail> detials = order.getOrderDetailList();
                                    String shopName = "";
                                    // Joins item names with commas, then trims the result. For
                                    // items A and B this builds "A,B," and cutting the trailing
                                    // comma gives "A,B". If the joined string is longer than 50
                                    // characters, it keeps the first 50 and appends "..." instead.
                                    for (ShopOrderDetail detail : detials) {
                                        shopName += detail.getShopName() + ",";
                                    }
                                    if (shopName.length() > 50) {
                                        shopName = shopName.substring(0, 50) + "...";
                                    } else
                                        shopName = shopName.substring(0, shopName.length() - 1);
                                    // The holder is the pay listener, so the result arrives in
                                    // onPaySuccess, onPayWait or onPayError below.
                                    PayService.getInstance(ViewHolder.this).pay(getContext(), order.getOrderNo(),
                                            shopName, "支付信息", order.getOrderTotal());
                                } else {
                                    showToast("订单已过期，无法支付");
                                    loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(AppException appException) {
                            closeProgress();
                        }
                    });

                    break;
                case waitReceiver:
                    showProgress("提交中..");
                    orderService.okReceiver(order.getOrderId() + "", new UpdateUI<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            closeProgress();
                            // True means the server accepted the receipt; the order detail screen
                            // opens before the success toast.
                            if (data) {

                                OrderIntent.getInstance().toOrderDetailActivity(getContext(), order.getOrderId() + "");

                                showToast("确认收货成功!");
                            } else
                                showToast("系统繁忙，绕后再试!");
                        }

                        @Override
                        public void onFailure(AppException appException) {
                            appException.printStackTrace();
                            closeProgress();
                        }
                    });
                    break;
            }

        }

        @Override
        public void onPaySuccess(String info) {
            // Opens the detail screen with a state extra that marks the order as paid.
            toDetailOrder("已付款");
            showToast(info);
        }

        @Override
        public void onPayWait(String waitInfo) {
            showToast(waitInfo);
        }

        @Override
        public void onPayError(String errInfo) {
            showToast(errInfo);
        }

        /**
         * Starts the detail activity with the order id and the given status text under the
         * "order_id" and "state" extras.
         */
        public void toDetailOrder(String orderStatu) {
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("order_id", order.getOrderId());
            intent.putExtra("state", orderStatu);
            startActivity(intent);
        }
    }

    /**
     * Refreshes the current tab whenever an activity started for a result returns, picking the
     * list URL that matches state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (state) {
            case waitPay:
                loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY);
                break;
            case waitReceiver:
                loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_RECEIVER);
                break;
            case waitPJ:
                loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_COMMENT);
                break;
            case complete:
                loadOrderList(ServerUrl.ACTION_ORDER_LIST_COMPLETE);
                break;
            case failed:
                loadOrderList(ServerUrl.ACTION_ORDER_LIST_FAILED);
                break;
        }
    }

    /**
     * Each tab click moves the indicator by 0, 1, 2 or 3 times mScreen1_4, sets state, empties the
     * list at once and then reloads. Clicking the tab that is already selected does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mOrderNoPayLayout:
                if (state != OrderState.waitPay) {
                    // The indicator's params are cast to LinearLayout.LayoutParams, so its parent
                    // must be a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTablineImg.getLayoutParams();
                    lp.leftMargin = 0;
                    mTablineImg.setLayoutParams(lp);
                    state = OrderState.waitPay;
                    modules.clear();
                    mAdapter.notifyDataSetChanged();
                    loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY);
                }
                break;
            case R.id.mOrderWaitReceiverLayout:
                if (state != OrderState.waitReceiver) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTablineImg.getLayoutParams();
                    lp.leftMargin = mScreen1_4;
                    mTablineImg.setLayoutParams(lp);
                    state = OrderState.waitReceiver;
                    modules.clear();
                    mAdapter.notifyDataSetChanged();
                    loadOrderList(ServerUrl.ACTION_ORDER_LIST_WAIT_RECEIVER);
                }
                break;
            case R.id.mOrderCompleteLayout:
                if (state != OrderState.complete) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTablineImg.getLayoutParams();
                    lp.leftMargin = mScreen1_4 * 2;
                    mTablineImg.setLayoutParams(lp);
                    state = OrderState.complete;
                    modules.clear();
                    mAdapter.notifyDataSetChanged();
                    loadOrderList(ServerUrl.ACTION_ORDER_LIST_COMPLETE);
                }
                break;

            case R.id.mOrderFailedLayout:
                if (state != OrderState.failed) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTablineImg.getLayoutParams();
                    lp.leftMargin = mScreen1_4 * 3;
                    mTablineImg.setLayoutParams(lp);
                    state = OrderState.failed;
                    modules.clear();
                    mAdapter.notifyDataSetChanged();
                    loadOrderList(ServerUrl.ACTION_ORDER_LIST_FAILED);
                }
                break;
        }
    }

    /**
     * waitPJ is handled in row binding and in onActivityResult, but no tab click sets it.
     */
    public enum OrderState {
        waitPay, waitReceiver, waitPJ, complete, failed
    }

    /**
     * Opens the order detail screen for the tapped row, passing the order id as a string; the
     * order is taken from the list's adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopOrder order = (ShopOrder) parent.getAdapter().getItem(position);
        OrderIntent.getInstance().toOrderDetailActivity(this, order.getOrderId() + "");
    }


}
