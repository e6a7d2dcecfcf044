/*
 * Shows the shops of one category, taken from the launching intent, as a paged list that can be
 * sorted by sales, date or price, filtered by brand, and shown one or two shops per row. Each
 * sort, filter or pull-down change goes through loadShoppingListDataFromNet, which replaces
 * modules with page 1, while pull-up appends the next page. currentPage, shopIndex, brandId and
 * loadCount are shared by those paths, and loadCount lets a late pull-up page be dropped. listMode
 * sets both the adapter's row count and which view holder binds each row. Tapping the title
 * fetches brands into a popup, and choosing one sets brandId and reloads the list.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.resonpse.ResponseHeader;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.shop.entity.DTOShopBrand;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.TextTools;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.DensityUtil;
import com.norvavel.widgets.shop.ShoppingClassItemDescriptor;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;

import java.util.ArrayList;

/**
 * <商品列表> 
 * 
 */
public class ShopListActivity extends BaseTitleListActivity implements View.OnClickListener
{
    
    /**
     * Brand grid inside the popup, fed by brandAdapter from brands.
     */
    private CustomListView customListView;
    
    private LinearLayout mShoppingNewLayout;
    
    private LinearLayout mShoppingPriceLayout;
    
    private LinearLayout mShoppingSalesLayout;
    
    /**
     * Toggles listMode on tap, and its icon is swapped with each change.
     */
    private ImageView mModeImg;
    
    private TextView mShoppingPriceLabel;
    
    private ShopService shopService;
    
    /**
     * The 1-based page the next pull-up asks for, sent to the server as a string together with
     * pageSize.
     */
    private int currentPage = 1;
    
    private int pageSize = 10;
    
    /**
     * Counts the loads from page 1, so a pull-up page asked for before the latest one is dropped.
     */
    private int loadCount;
    
    /**
     * Sort key sent with every request. It is set before a page-1 load is answered and put back if
     * that load fails. The sales and date tabs compare against it to skip reloading the sort
     * already chosen.
     */
    private String shopIndex = DTOShop.orderBySales;
    
    /**
     * Last price order chosen. It is null until the price tab is first tapped, then alternates
     * between DTOShop.orderByPriceJiang and orderByPriceSheng on each tap, and it is kept while
     * another tab is active.
     */
    private String orderPirce;
    
    private ImageView mTabline;
    
    /**
     * One third of the screen width in pixels, used as the tab line's width and as the step
     * between its three positions.
     */
    private int mScreen1_3;
    
    private View popView;
    
    private PopupWindow pop;
    
    /**
     * Brand filter kept as a string for later reloads, where null means no filter. Only the brand
     * popup changes it.
     */
    private String brandId;
    
    private BrandAdapter brandAdapter;
    
    private ShoppingClassItemDescriptor descriptor;
    
    /**
     * The mode values are also returned as adapter view types, so they must stay between 0 and
     * getAdapterViewTypeCount() - 1.
     */
    private final int list = 0, wang = 1;
    
    /**
     * Starts in the two-per-row mode.
     */
    private int listMode = wang;
    
    /**
     * Backing list of the brand popup. Once brands have loaded, index 0 is the synthetic entry
     * added before the server's brands.
     */
    private ArrayList<DTOShopBrand> brands = new ArrayList<DTOShopBrand>();
    
    @Override
    public void setContentView()
    {
        setContentView(R.layout.layout_shop_list);
    }
    
    @Override
    public void initializeData()
    {
        super.initializeData();
        shopService = new ShopService();
        // The launching intent must carry the descriptor under this key. Its typeId scopes every
        // shop and brand request, and its label becomes the base title.
        descriptor = (ShoppingClassItemDescriptor) getIntent().getSerializableExtra("shop_type_desciptor");
        super.title = descriptor.label;
    }
    
    @Override
    public void initializeView()
    {
        super.initializeView();
        setTitle(title);
        // BOTH turns on pull-down (reload page 1) and pull-up (next page), both handled by
        // refreshListener2.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null));
        mPullToRefresh.setOnRefreshListener(refreshListener2);
        // Must run before any tab tap, since the tab handlers read mTabline and mScreen1_3.
        initTabLine();
        mModeImg = (ImageView) findViewById(R.id.mModeImg);
        mModeImg.setOnClickListener(this);
        
        mShoppingPriceLabel = (TextView) findViewById(R.id.mShoppingPriceLabel);
        mShoppingSalesLayout = (LinearLayout) findViewById(R.id.mShoppingSalesLayout);
        mShoppingPriceLayout = (LinearLayout) findViewById(R.id.mShoppingPriceLayout);
        mShoppingNewLayout = (LinearLayout) findViewById(R.id.mShoppingNewLayout);
        
        mShoppingSalesLayout.setOnClickListener(this);
        mShoppingPriceLayout.setOnClickListener(this);
        mShoppingNewLayout.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        // The popup is built once here; initializePopData only fills brands and shows it.
        initializePopView();
        // First load uses sales order, matching the initial value of shopIndex.
        loadShoppingListDataFromNet(DTOShop.orderBySales);
    }
    
    private void loadShoppingListDataFromNet(String orderType)
    {
        // Passes no brand, so the request is unfiltered whatever brandId holds.
        loadShoppingListDataFromNet(orderType, null);
    }
    
    public void initalizeMode(int mode)
    {
        // In list mode a row is one shop, so row taps go to onItemClick. In grid mode each half of
        // a row handles its own tap in ViewHolderTwo, so the row listener is removed.
        if (mode == list)
        {
            mPullToRefresh.setOnItemClickListener(this);
        }
        else
        {
            mPullToRefresh.setOnItemClickListener(null);
        }
        // Forces rows to be rebuilt for the new mode, since the row count and row type both follow
        // listMode.
        mAdapter.notifyDataSetChanged();
    }
    
    private void loadShoppingListDataFromNet(String orderType, String brandId)
    {
        // Captured before they are overwritten, so onFailure can put them back.
        final String shownIndex = shopIndex;
        final int shownPage = currentPage;
        this.shopIndex = orderType;
        loadCount += 1;
        // Every call here restarts at page 1; on success the page is advanced to 2 so the next
        // pull-up asks for the following page. On failure both go back to the list still shown.
        currentPage = 1;
        showProgress("加载中...");
        // The brandId parameter shadows the field, so the field is not changed here. Callers pass
        // the field to keep the current filter, or null to drop it for this request.
        shopService.findShopListByNet(descriptor.typeId, shopIndex, currentPage + "", pageSize + "", brandId,
            new UpdateUI<ArrayList<DTOShop>>()
            {
                
                @Override
                public void onSuccess(ArrayList<DTOShop> data)
                {
                    closeProgress();
                    mPullToRefresh.onRefreshComplete();
                    // The list is replaced, not appended, even when data is null. That case leaves
                    // an empty list with currentPage still at 1.
                    modules.clear();
                    if (data != null)
                    {
                        modules.addAll(data);
                        currentPage += 1;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                
                @Override
                public void onFailure(AppException appException)
                {
                    showToast("网络异常,请稍后再试!");
                    closeProgress();
                    mPullToRefresh.onRefreshComplete();
                    // modules is untouched on failure, so the old rows stay. loadCount is not
                    // rolled back, so pull-ups started before this load still drop their pages.
                    shopIndex = shownIndex;
                    currentPage = shownPage;
                }
                
            });
    }
    
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Pull-down reloads the current sort and brand from page 1.
            loadShoppingListDataFromNet(shopIndex, brandId);
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            
            // Continues from currentPage, which only advances after a successful load, so a failed
            // pull-up retries the same page. A page arriving after a newer load from page 1 is dropped.
            final int load = loadCount;
            // Uses shopIndex and brandId as they are at pull time, so the page continues the list
            // on screen.
            shopService.findShopListByNet(descriptor.typeId, shopIndex, currentPage + "", pageSize + "", brandId,
                new UpdateUI<ArrayList<DTOShop>>()
                {
                    
                    @Override
                    public void onSuccess(ArrayList<DTOShop> data)
                    {
                        // Ends the spinner before the staleness check, so a dropped page still
                        // finishes the pull gesture.
                        mPullToRefresh.onRefreshComplete();
                        if (load != loadCount)
                        {
                            return;
                        }
                        // Null data is treated as the end of the list. currentPage does not
                        // advance, so another pull-up asks for the same page.
                        if (data == null)
                        {
                            showToast("没有更多数据!");
                        }
                        else
                        {
                            modules.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            currentPage += 1;
                        }
                    }
                    
                    @Override
                    public void onFailure(AppException appException)
                    {
                        mPullToRefresh.onRefreshComplete();
                    }
                    
                });
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In list mode a row holds one shop, so the position maps to one DTOShop. Its id is passed
        // on as a string.
        DTOShop dTOShop = (DTOShop) parent.getAdapter().getItem(position);
        ShopIntent.getInstance().toShopDetailActivity(this, dTOShop.getShop_id()+"");
    }
    
    @Override
    public int getAdapterViewTypeCount()
    {
        // One view type per mode: list and wang.
        return 2;
    }
    
    @Override
    public int getAdapterCount()
    {
        // in grid mode each row shows two shops
        return listMode == wang ? (modules.size() % 2 == 0 ? modules.size() / 2 : (modules.size() / 2 + 1))
            : super.getAdapterCount();
    }
    
    @Override
    public int getAdapterViewType(int position)
    {
        // Every row gets the current mode as its type, a value of 0 or 1, which is within
        // getAdapterViewTypeCount.
        return listMode;
    }
    
    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent)
    {
        QBaseViewHolder viewHodler = null;
        // A fresh row gets the layout and holder of the current mode. The holder rides in the
        // view's tag, so reused rows skip the findViewById calls.
        if (convertView == null)
        {
            switch (listMode)
            {
                case list:
                    viewHodler = new ViewHodler();
                    convertView = mInflater.inflate(R.layout.layout_shop_list_item, null);
                    viewHodler.initializeView(convertView);
                    break;
                
                case wang:
                    viewHodler = new ViewHolderTwo();
                    convertView = mInflater.inflate(R.layout.widget_shop_list_wang_item, null);
                    viewHodler.initializeView(convertView);
                    break;
            }
            convertView.setTag(viewHodler);
        }
        else
        {
            viewHodler = (QBaseViewHolder) convertView.getTag();
        }
        // Binding uses the adapter position, which is a shop index in list mode and a row index in
        // grid mode.
        viewHodler.initializeData(position);
        return convertView;
    }
    
    /**
     * Binds a list-mode row to the one shop at its adapter position.
     */
    class ViewHodler extends QBaseViewHolder
    {
        
        private ImageView mShopItemIconImg;
        
        private TextView mShopItemLabel;
        
        private TextView mShopItemPriceLabel;
        
        @Override
        public void initializeView(View view)
        {
            mShopItemIconImg = (ImageView) view.findViewById(R.id.mShopItemIconImg);
            mShopItemLabel = (TextView) view.findViewById(R.id.mShopItemLabel);
            mShopItemPriceLabel = (TextView) view.findViewById(R.id.mShopItemPriceLabel);
        }
        
        @Override
        public void initializeData(int position)
        {
            DTOShop dTOShop = (DTOShop) modules.get(position);
            // Names longer than 12 characters are cut, so a 15-character name shows its first 12
            // characters followed by "..".
            if (dTOShop.getShop_name().length() > 12)
            {
                mShopItemLabel.setText(dTOShop.getShop_name().substring(0, 12) + "..");
            }
            else
            {
                mShopItemLabel.setText(dTOShop.getShop_name());
            }
            String shopPrice = dTOShop.getShow_price();
            
            // The price string is shown as the server sent it, after the ￥ sign.
            mShopItemPriceLabel.setText("￥"+shopPrice);
            
            if (dTOShop.getShop_pj_num() != 0)
            {
                TextTools.getThreeXiaoShu(dTOShop.getShop_hp_num() / (dTOShop.getShop_pj_num() * 0.1));
            }
            // The shop's logo path is appended to ServerUrl.IMAGE_ROOT to form the image URL.
            imageLoader.displayImage(ServerUrl.IMAGE_ROOT + dTOShop.getShop_logo(), mShopItemIconImg, options);
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mModeImg:
                // Each tap flips listMode and swaps the icon, then initalizeMode rewires row
                // clicks and redraws.
                if (listMode == wang)
                {
                    listMode = list;
                    mModeImg.setImageResource(R.drawable.ic_menu_classify);
                }
                else
                {
                    mModeImg.setImageResource(R.drawable.ic_menu_more);
                    listMode = wang;
                }
                initalizeMode(listMode); 
                break;
            case R.id.mTitle:
                // Brands are fetched again on every title tap, and the popup opens only when they
                // arrive.
                initializePopData();
                break;
            case R.id.mShoppingSalesLayout:
                // Tapping the active sales tab does nothing. Otherwise the tab line moves to the
                // first third and page 1 reloads with the current brand filter.
                if (!shopIndex.equals(DTOShop.orderBySales))
                {
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
                    lp1.leftMargin = 0;
                    mTabline.setLayoutParams(lp1);
                    loadShoppingListDataFromNet(DTOShop.orderBySales, brandId);
                }
                break;
            case R.id.mShoppingNewLayout:
                // Same as the sales tab, but the line moves to the second third; on a 1080-pixel
                // screen its left margin becomes 360.
                if (!shopIndex.equals(DTOShop.orderByDate))
                {
                    LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
                    lp0.leftMargin = mScreen1_3;
                    mTabline.setLayoutParams(lp0);
                    loadShoppingListDataFromNet(DTOShop.orderByDate, brandId);
                }
                break;
            case R.id.mShoppingPriceLayout:
                // The price tab always reloads, because each tap flips the price order. The line
                // moves to the last third, which is 720 pixels on a 1080-pixel screen.
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
                lp2.leftMargin = mScreen1_3 * 2;
                mTabline.setLayoutParams(lp2);
                mShoppingPriceLabel.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 5));
                // First tap picks orderByPriceJiang with a down arrow, the next picks
                // orderByPriceSheng with an up arrow, then it goes back to Jiang. Switching to
                // another tab keeps orderPirce, so returning flips from the last price order.
                if (orderPirce == null)
                {
                    orderPirce = DTOShop.orderByPriceJiang;
                    mShoppingPriceLabel.setText("价格");
                    mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.flight_arrow_mini_down,
                        0);
                }
                else if (orderPirce.equals(DTOShop.orderByPriceJiang))
                {
                    orderPirce = DTOShop.orderByPriceSheng;
                    mShoppingPriceLabel.setText("价格");
                    mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.flight_arrow_mini_up,
                        0);
                }
                else
                {
                    orderPirce = DTOShop.orderByPriceJiang;
                    mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.flight_arrow_mini_down,
                        0);
                    mShoppingPriceLabel.setText("价格");
                }
                // shopIndex becomes the price key, so a later tap on the sales or date tab sees a
                // different key and reloads.
                loadShoppingListDataFromNet(orderPirce, brandId);
                break;
        }
        
    }
    
    private void initTabLine()
    {
        mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
        
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        
        // Integer division: a 1080-pixel-wide screen gives 360, and a 1081-pixel screen also gives
        // 360.
        mScreen1_3 = outMetrics.widthPixels / 3;
        ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
        // The line spans one tab. The click handlers move it by setting leftMargin to 0, 1 or 2
        // times this width.
        lp.width = mScreen1_3;
        mTabline.setLayoutParams(lp);
    }
    
    public void initializePopView()
    {
        popView = LayoutInflater.from(this).inflate(R.layout.layout_brand_list, null);
        customListView = (CustomListView) popView.findViewById(R.id.mBrandLsv);
        customListView.setDividerHeight(10);
        customListView.setDividerWidth(10);
        brandAdapter = new BrandAdapter();
        customListView.setAdapter(brandAdapter);
        customListView.setOnItemClickListener(new OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes brands directly, so index 0 is the synthetic first entry.
                DTOShopBrand dTOShopBrand = brands.get(position);
                // With a null id, string concatenation yields "null", so the null case below
                // resets brandId to a real null.
                brandId = dTOShopBrand.getBrand_id() + "";
                pop.dismiss();
                if (dTOShopBrand.getBrand_id() == null)
                {
                    brandId = null;
                    setTitle(title);
                    // Keeps the current sort and reloads without a brand, and the title loses its
                    // brand suffix.
                    loadShoppingListDataFromNet(shopIndex, null);
                }
                else
                {
                    // Title shows the category label, then "->", then the brand name.
                    setTitle(title + "->" + dTOShopBrand.getBrand_name());
                    loadShoppingListDataFromNet(shopIndex, dTOShopBrand.getBrand_id() + "");
                }
            }
        });
        
        customListView.setOnItemLongClickListener(new OnItemLongClickListener()
        {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning true reports the long press as handled.
                return true;
            }
        });
        
        // Full width, with the height of its content.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background together with setOutsideTouchable lets a tap outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        
    }
    
    /** 
     * 品牌
     */
    private void initializePopData()
    {
        showProgress("品牌加载中...");
        Request request = new Request(ServerUrl.ACTION_SHOP_BRAND_LIST);
        // Brands are scoped to the same category type as the shop list.
        request.setRequestParameter("shopType.type_id", descriptor.typeId + "");
        request.setCallBack(new JsonCallBack<JsonMsgBean<ArrayList<DTOShopBrand>>>()
        {
            
            @Override
            public void onSucess(JsonMsgBean<ArrayList<DTOShopBrand>> result)
            {
                ProgressDialogUtils.closeProgressDialog();
                ResponseHeader responseHeader = result.getResponseHeader();
                // Only a SUCCESS code rebuilds the list and opens the popup. ERROR shows the
                // server's message, and any other code only closes the progress dialog.
                if (responseHeader.getResponseCode() == ResponseCode.SUCCESS)
                {
                    brands.clear();
                    
                    // No brand id is set on this entry, and the click handler treats a null id as
                    // clearing the filter.
                    DTOShopBrand dTOShopBrand = new DTOShopBrand();
                    dTOShopBrand.setBrand_name("全部品牌");
                    brands.add(dTOShopBrand);
                    
                    brands.addAll(result.getResponseBody());
                    
                    brandAdapter.notifyDataSetChanged();
                    // Anchored under the date tab layout.
                    pop.showAsDropDown(mShoppingNewLayout);
                }
                else if (responseHeader.getResponseCode() == ResponseCode.ERROR)
                {
                    showToast(responseHeader.getMessage());
                }
            }
            
            @Override
            public void onFailure(AppException result)
            {
                // A failure only logs the error and closes the dialog; no toast is shown and the
                // popup stays closed.
                result.printStackTrace();
                ProgressDialogUtils.closeProgressDialog();
            }
        });
        request.execute();
    }
    
    /**
     * Adapter for the brand popup, backed by brands.
     */
    class BrandAdapter extends CustomAdapter
    {
        
        @Override
        public int getCount()
        {
            // Reads the shared brands list live, so calling notifyDataSetChanged after refilling
            // it is enough.
            return brands.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return brands.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder hodler = null;
            // On first use it inflates the view and tags it with a new holder; later uses take the
            // holder from the tag.
            if (convertView == null)
            {
                hodler = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_brand_list_item, null);
                hodler.initializeView(convertView);
                convertView.setTag(hodler);
            }
            else
            {
                hodler = (ViewHolder) convertView.getTag();
            }
            DTOShopBrand brand = brands.get(position);
            hodler.initializeData(brand);
            return convertView;
        }
        
    }
    
    /**
     * Holds the name view of one brand cell.
     */
    public class ViewHolder
    {
        
        public TextView mBrandName;
        
        public void initializeView(View view)
        {
            mBrandName = (TextView) view.findViewById(R.id.mBrandName);
        }
        
        public void initializeData(DTOShopBrand brand)
        {
            mBrandName.setText(brand.getBrand_name());
        }
        
    }
    
    /**
     * Binds one grid row to two consecutive shops and opens the detail page for whichever half is
     * tapped.
     */
    class ViewHolderTwo extends QBaseViewHolder implements View.OnClickListener
    {
        
        private ImageView mWidgetOneIconImg;
        
        private TextView mWidgetOneIconLabel;
        
        private TextView mWidgetOnePriceLabel;
        
        private ImageView mWidgetTwoIconImg;
        
        private TextView mWidgetTwoIconLabel;
        
        private TextView mWidgetTwoPriceLabel;
        
        private LinearLayout mWidgetTwoLayout, mWidgetOneLayout;
        
        /**
         * The shops bound to this row, kept for onClick and replaced each time the row is rebound.
         */
        private DTOShop shopOne, shopTwo;
        
        @Override
        public void initializeView(View view)
        {
            mWidgetOneIconImg = (ImageView) view.findViewById(R.id.mWidgetOneIconImg);
            mWidgetTwoIconImg = (ImageView) view.findViewById(R.id.mWidgetTwoIconImg);
            
            mWidgetOneIconLabel = (TextView) view.findViewById(R.id.mWidgetOneIconLabel);
            mWidgetTwoIconLabel = (TextView) view.findViewById(R.id.mWidgetTwoIconLabel);
            
            mWidgetOnePriceLabel = (TextView) view.findViewById(R.id.mWidgetOnePriceLabel);
            mWidgetTwoPriceLabel = (TextView) view.findViewById(R.id.mWidgetTwoPriceLabel);
            
            mWidgetTwoLayout = (LinearLayout) view.findViewById(R.id.mWidgetTwoLayout);
            mWidgetOneLayout = (LinearLayout) view.findViewById(R.id.mWidgetOneLayout);
        }
        
        @Override
        public void initializeData(int position)
        {
            // A recycled row may have hidden its second half for a lone last shop, so that half is
            // shown again before binding.
            mWidgetTwoLayout.setVisibility(View.VISIBLE);
            // Example: row position 2 covers shops 4 and 5.
            int index = position * 2;
            shopOne = (DTOShop) modules.get(index);
            imageLoader.displayImage(ServerUrl.IMAGE_ROOT + shopOne.getShop_logo(),
                mWidgetOneIconImg,
                options);
            mWidgetOneIconLabel.setText(shopOne.getShop_name());
            mWidgetOnePriceLabel.setText("￥"+shopOne.getShow_price());
            mWidgetOneLayout.setOnClickListener(this);
            // With 5 shops, row 2 has index 4, and 4 + 1 equals the size, so the second half is
            // set to INVISIBLE. That keeps its space, so the row layout does not shift.
            if (index + 1 == modules.size())
            {
                mWidgetTwoLayout.setVisibility(View.INVISIBLE);
            }
            else
            {
                shopTwo = (DTOShop) modules.get(index + 1);
                imageLoader.displayImage(ServerUrl.IMAGE_ROOT + shopTwo.getShop_logo(),
                    mWidgetTwoIconImg,
                    options);
                mWidgetTwoIconLabel.setText(shopTwo.getShop_name());
                mWidgetTwoPriceLabel.setText("￥"+shopTwo.getShow_price());
                mWidgetTwoLayout.setOnClickListener(this);
            }
        }
        
        @Override
        public void onClick(View v)
        {
            
            DTOShop clickedShop = null;
            // Maps the tapped half to the shop bound with it.
            switch (v.getId())
            {
                case R.id.mWidgetOneLayout:
                    clickedShop = shopOne;
                    break;
                
                case R.id.mWidgetTwoLayout:
                    clickedShop = shopTwo;
                    break;
            }
            // Opens ShopDetailActivity directly, with the shop id as a string under "shop_id".
            Intent intent = new Intent(getContext(), ShopDetailActivity.class);
            intent.putExtra("shop_id", clickedShop.getShop_id() + "");
            startActivity(intent);
        }
        
    }
    
}
