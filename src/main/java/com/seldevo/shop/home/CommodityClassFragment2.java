/*
 * Shows the shop types as one flat list, each row with an icon, name and gray description, and
 * opens the shop list for the tapped type. Loading runs through pull-to-refresh: fetchData starts
 * the refresh, and onRefresh fills modules from the cached JSON and then from the network request,
 * whose callbacks end the refresh on success or failure. The network path uses the same cache and
 * RefreshManager throttle steps as CommodityClassFragment.
 */
package com.seldevo.shop.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.db.DTODataCache;
import com.seldevo.shop.db.DataCacheController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopListActivity;
import com.seldevo.shop.shop.entity.DTOShopType;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop2.R;
import com.android.lib.BaseSearchTitleListPageFragment;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.shop.ShoppingClassItemDescriptor;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.util.JsonParser;
import com.cynetro.net.util.Trace;

import java.util.List;

/**
 * 商品分类
 */
public class CommodityClassFragment2 extends BaseSearchTitleListPageFragment {

    private static CommodityClassFragment2 mCommodityClassFragment2;

    /**
     * Returns the fragment held in mCommodityClassFragment2 when it is set, otherwise a new one.
     */
    public static CommodityClassFragment2 newInstance() {
        if (mCommodityClassFragment2 != null) {
            return mCommodityClassFragment2;
        }
        return new CommodityClassFragment2();
    }

    @Override
    public void initializeView(View view) {
        super.initializeView(view);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_commodity_class2;
    }

    /**
     * Holds the views of one layout_shop_list_item row and fills them from the DTOShopType at a
     * position in modules.
     */
    class ViewHodler extends QBaseViewHolder {

        private ImageView mShopItemIconImg;

        private TextView mShopItemLabel;

        private TextView mShopItemPriceLabel;

        @Override
        public void initializeView(View view) {
            mShopItemIconImg = (ImageView) view.findViewById(R.id.mShopItemIconImg);
            mShopItemLabel = (TextView) view.findViewById(R.id.mShopItemLabel);
            mShopItemPriceLabel = (TextView) view.findViewById(R.id.mShopItemPriceLabel);
        }

        @Override
        public void initializeData(int position) {
            DTOShopType dtoShopType = (DTOShopType) modules.get(position);
            mShopItemLabel.setText(dtoShopType.getType_name());
            mShopItemPriceLabel.setText(dtoShopType.getType_desc());
            mShopItemPriceLabel.setTextColor(Color.parseColor("#BBBBBB"));
            // The icon path is loaded relative to ServerUrl.IMAGE_ROOT with the base class's
            // imageLoader and display options.
            imageLoader.displayImage(ServerUrl.IMAGE_ROOT
                    + dtoShopType.getType_ico(), mShopItemIconImg, options);
        }

    }

    /**
     * Inflates a row and stores its holder in the tag the first time; a recycled view reuses that
     * tagged holder, and then the holder is filled for the position.
     */
    @Override
    public View getAdapterViewAtPosition(int position, View convertView,
                                         ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shop_list_item, null);
            vh = new ViewHodler();
            vh.initializeView(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        vh.initializeData(position);
        return convertView;
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onRefresh(refreshView);
        // Cached data is shown at once; a SUCCESS reply from the network then replaces it.
        loadDataFromDB();
        loadCommodityFirstClassDataForNet();
    }


    /**
     * 从数据库加载数据
     */
    private void loadDataFromDB() {
        DTODataCache mDTODataCache = DataCacheController
                .queryById(ServerUrl.ACTION_SHOPTYPE);
        if (mDTODataCache != null) {
            @SuppressWarnings({"unchecked"})
            JsonMsgBean<List<DTOShopType>> shopTypeModules = (JsonMsgBean<List<DTOShopType>>) JsonParser
                    .deserializeFromJson(mDTODataCache.getJsonContent(),
                            new TypeToken<JsonMsgBean<List<DTOShopType>>>() {
                            }.getType());
            List<DTOShopType> shopTypes = shopTypeModules.getResponseBody();

            // Replaces the whole list with every cached top-level type, with no nesting.
            modules.clear();
            modules.addAll(shopTypes);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 从网络加载数据
     */
    private void loadCommodityFirstClassDataForNet() {
        final Request request = new Request(ServerUrl.ACTION_SHOPTYPE);
        ProgressDialogUtils.showProgressDialog(getActivity(), "加载中..");
        request.setCallBack(new JsonCallBack<JsonMsgBean<List<DTOShopType>>>() {

            @Override
            public void onFailure(AppException result) {

                result.printStackTrace();

                showToast("网络异常！");
                ProgressDialogUtils.closeProgressDialog();
                // Ending the refresh here as well as in onSucess stops the pull-to-refresh
                // indicator whichever way the request ends.
                mPullToRefresh.onRefreshComplete();
            }

            @Override
            public JsonMsgBean<List<DTOShopType>> preRequest() {
                // A true result also stamps the time, so for 20 seconds afterwards the cached
                // response or the superclass default is returned instead of null.
                if (RefreshManager.getInstance().canBeRefresh(request.url)) {
                    return null;
                } else {
                    DTODataCache mDTODataCache = DataCacheController
                            .queryById(request.url);
                    if (mDTODataCache != null) {
                        @SuppressWarnings({"unchecked"})
                        JsonMsgBean<List<DTOShopType>> shopTypeModules = (JsonMsgBean<List<DTOShopType>>) JsonParser
                                .deserializeFromJson(mDTODataCache.getJsonContent(),
                                        new TypeToken<JsonMsgBean<List<DTOShopType>>>() {
                                        }.getType());
                        return shopTypeModules;
                    }
                    return super.preRequest();
                }

            }

            @Override
            public void postRequest(JsonMsgBean<List<DTOShopType>> result) {

                // Saves the reply as JSON under request.url for preRequest to read back.
                DTODataCache dataCache = DTODataCache.getInstance(request.url, JsonParser.serializeToJson(result));
                DataCacheController.addOrUpdate(dataCache);
            }

            @Override
            public void onSucess(JsonMsgBean<List<DTOShopType>> result) {

                ProgressDialogUtils.closeProgressDialog();
                // Only a SUCCESS reply replaces modules; any other code leaves the list unchanged
                // but still closes the dialog and ends the refresh.
                if (result.getResponseHeader().getResponseCode() == ResponseCode.SUCCESS) {
                    List<DTOShopType> shopTypes = result.getResponseBody();

                    modules.clear();
                    modules.addAll(shopTypes);
                    mAdapter.notifyDataSetChanged();

                }
                mPullToRefresh.onRefreshComplete();
                Trace.d(result.toString());
            }
        });

        request.execute();
    }



    @Override
    public void fetchData() {
        // Sets the pull-to-refresh view refreshing, relying on it to call onRefresh, which does
        // the loading.
        mPullToRefresh.setRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is one higher than the modules index, so position 1 maps to modules.get(0).
        DTOShopType shopType = (DTOShopType) modules.get(position - 1);
        // The descriptor carries the raw icon path, without the ServerUrl.IMAGE_ROOT prefix used
        // in the rows.
        ShoppingClassItemDescriptor item = new ShoppingClassItemDescriptor(
                shopType.getType_id() + "", shopType.getType_ico(), shopType
                .getType_name());

        Intent intent = new Intent(getActivity(), ShopListActivity.class);
        intent.putExtra("shop_type_desciptor", item);
        startActivity(intent);
    }

}
