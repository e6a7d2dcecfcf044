/*
 * Shows a shop's comments in a list with four filter tabs (all, good, zhong, cha), reading the
 * shop id from the launching intent. At startup it highlights the all tab and loads every comment
 * together with the per-level counts. Later tab taps load only that level through the controller.
 * Each load replaces the inherited modules list and notifies the adapter, and
 * getAdapterViewAtPosition binds each row through a reusable ViewHolder. The state field records
 * the selected tab, and each tab layout must hold its name at child 0 and its count at child 1.
 */
package com.seldevo.shop.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.image.ui.ImageIntent;
import com.seldevo.shop.order.entity.DTOCommentList;
import com.seldevo.shop.order.service.OrderCommentController;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOImageEntity;
import com.seldevo.shop.shop.entity.DTOShopComment;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.DensityUtil;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

/**
 * Serves as the click listener for the four tab layouts, while each row's ViewHolder handles
 * clicks on its own thumbnails.
 */
public class ShopCommentListActivity extends BaseTitleListActivity implements View.OnClickListener {
    @Override
    public void setContentView() {
        // The inflated layout must contain the four tab ids that initializeView looks up, or
        // findViewById returns null and the casts and listener calls fail.
        setContentView(R.layout.layout_shop_comment_list);
    }

    /**
     * Has one value per tab; getCommentType turns each value into the level code the server
     * expects, with all mapping to null.
     */
    public enum State {
        all, good, zhong, cha
    }

    private LinearLayout mCommentAllLayout;
    private LinearLayout mCommentGoodLayout;
    private LinearLayout mCommentZhongLayout;
    private LinearLayout mCommentChaLayout;
    private OrderCommentController controller;
    private String shopId;
    private int currentPage;
    /**
     * Holds the tabs in a fixed order (0 all, 1 good, 2 zhong, 3 cha), and initailizePingJiaNumber
     * reads the count labels by these indexes.
     */
    private ArrayList<LinearLayout> layouts = new ArrayList<>();
    /**
     * Starts as all to match the tab highlighted and loaded in initializeView, so a first tap on
     * the all tab does not reload.
     */
    private State state = State.all;
    private int pageSize = 10;

    @Override
    public void initializeData() {
        super.initializeData();
        // Is null if the extra is absent and is passed unchanged to every controller request.
        shopId = getIntent().getStringExtra("shop_id");
        controller = new OrderCommentController();
    }

    @Override
    public void initializeView() {
        super.initializeView();
        setTitle("商品评价");

        // 设置空视图
        TextView textView = (TextView) mInflater.inflate(R.layout.label, null);
        textView.setText("暂无评价");
        mPullToRefresh.setEmptyView(textView);
        // Pull-to-refresh is turned off, so the list changes only when a tab is tapped.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

        mCommentAllLayout = (LinearLayout) findViewById(R.id.mCommentAllLayout);
        mCommentGoodLayout = (LinearLayout) findViewById(R.id.mCommentGoodLayout);
        mCommentZhongLayout = (LinearLayout) findViewById(R.id.mCommentZhongLayout);
        mCommentChaLayout = (LinearLayout) findViewById(R.id.mCommentChaLayout);

        mCommentAllLayout.setOnClickListener(this);
        mCommentGoodLayout.setOnClickListener(this);
        mCommentZhongLayout.setOnClickListener(this);
        mCommentChaLayout.setOnClickListener(this);
        layouts.add(mCommentAllLayout);
        layouts.add(mCommentGoodLayout);
        layouts.add(mCommentZhongLayout);
        layouts.add(mCommentChaLayout);

        // Colours the all tab by hand rather than through initializeTabs, since the other tabs
        // already show their default colour.
        TextView label = (TextView) mCommentAllLayout.getChildAt(0);
        TextView countLabel = (TextView) mCommentAllLayout.getChildAt(1);
        label.setTextColor(getResources().getColor(R.color.divider_red));
        countLabel.setTextColor(getResources().getColor(R.color.divider_red));
        loadCommentsByNet();
    }

    /**
     * 获取所有评价
     */
    private void loadCommentsByNet() {
        showProgress("加载中..");
        // The counts are kept in fields. If the response is null, the list stays as it was and the
        // stored counts (zero before any success) are shown again.
        controller.getAllCommentByUid(shopId, new UpdateUI<DTOCommentList>() {
            @Override
            public void onSuccess(DTOCommentList data) {
                if (data != null) {
                    all = data.getAllNum();
                    hao = data.getHpNum();
                    zhong = data.getZpNum();
                    cha = data.getCpNum();
                    // Clears before adding, so switching back to the all tab replaces the filtered
                    // list rather than appending to it.
                    modules.clear();
                    modules.addAll(data.getShopCommentList());
                    mAdapter.notifyDataSetChanged();
                    closeProgress();
                }
                // The counts shown on the tabs are refreshed only by this full load and stay
                // unchanged while a level tab is selected.
                initailizePingJiaNumber(all, hao, zhong, cha);
                closeProgress();
            }

            @Override
            public void onFailure(AppException e) {
                closeProgress();
            }
        });
    }

    /**
     * 获取分类评价
     * 
     * @param lv
     *            评价类别
     */
    public void loadCommentByLv(Integer lv) {
        showProgress("加载中..");
        // Receives the level code from getCommentType. For example, the cha tab sends 0, and on
        // success the list holds only those comments.
        controller.getAllCommentByUidAndLv(shopId, lv, new UpdateUI<ArrayList<DTOShopComment>>() {
            @Override
            public void onSuccess(ArrayList<DTOShopComment> data) {
                closeProgress();
                // Passes the result to updateUI, which also handles a null or empty result by
                // clearing the list.
                updateUI(data);
            }

            @Override
            public void onFailure(AppException e) {
                closeProgress();
                showToast("服务器异常");
            }
        });
    }

    /**
     * 获取评价分类
     */
    public Integer getCommentType(State state) {
        // Worked case: State.zhong falls to the zhong branch and returns 1. State.all returns
        // null, but onClick sends the all tab to loadCommentsByNet instead.
        Integer lv = null;
        switch (state) {
            case all:
                lv = null;
                break;
            // Level codes sent to the server: good = 2, zhong = 1, cha = 0.
            case good:
                // 好评
                lv = 2;
                break;
            case zhong:
                lv = 1;
                break;
            case cha:
                lv = 0;
                break;
        }
        return lv;
    }

    /**
     * 初始化Tabs状态
     */
    public void initializeTabs(LinearLayout layout) {
        for (int i = 0; i < layouts.size(); i++) {
            LinearLayout linearLayout = layouts.get(i);
            TextView label = (TextView) linearLayout.getChildAt(0);
            TextView countLabel = (TextView) linearLayout.getChildAt(1);
            // Compares by reference, so only the exact layout passed in turns red and the other
            // three turn black.
            if (linearLayout == layout) {
                label.setTextColor(getResources().getColor(R.color.divider_red));
                countLabel.setTextColor(getResources().getColor(R.color.divider_red));
            } else {
                label.setTextColor(getResources().getColor(R.color.black));
                countLabel.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    int all;
    int hao;
    int zhong;
    int cha;

    /**
     * 初始化评价人数
     * 
     * @param all
     *            全部
     * @param good
     *            好评
     * @param zhong
     *            中评
     * @param cha
     *            差评
     */
    public void initailizePingJiaNumber(int all, int good, int zhong, int cha) {
        // Child 1 of each tab is its count label. With all = 12, the first tab shows "(12)".
        TextView allLabel = (TextView) layouts.get(0).getChildAt(1);
        TextView goodLabel = (TextView) layouts.get(1).getChildAt(1);
        TextView zhongLabel = (TextView) layouts.get(2).getChildAt(1);
        TextView chaLabel = (TextView) layouts.get(3).getChildAt(1);
        allLabel.setText("(" + all + ")");
        goodLabel.setText("(" + good + ")");
        zhongLabel.setText("(" + zhong + ")");
        chaLabel.setText("(" + cha + ")");
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        // A new row inflates its layout once and stores the holder in the tag. A recycled row gets
        // its holder back from the tag without inflating again.
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_shop_comment_item, null);
            hodler.initializeView(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        // Binds on every call, because a recycled row still shows the data of the position it last
        // held.
        hodler.initializeData(position);
        return convertView;
    }

    class ViewHolder extends QBaseViewHolder implements View.OnClickListener {
        private ImageView mCommentItemUserIconImg;
        private TextView mCommentItemNickLabel;
        private TextView mCommentItemCreateTimeLabel;
        private TextView mCommentItemContentLabel;
        private LinearLayout mShopCommentItemImageContainer;
        private ArrayList<String> commentImages;

        @Override
        public void initializeView(View view) {
            mCommentItemUserIconImg = (ImageView) view.findViewById(R.id.mCommentItemUserIconImg);
            mCommentItemNickLabel = (TextView) view.findViewById(R.id.mCommentItemNickLabel);
            mCommentItemCreateTimeLabel = (TextView) view.findViewById(R.id.mCommentItemCreateTimeLabel);
            mCommentItemContentLabel = (TextView) view.findViewById(R.id.mCommentItemContentLabel);


            mShopCommentItemImageContainer = (LinearLayout) view.findViewById(R.id.mShopCommentItemImageContainer);
        }

        @Override
        public void initializeData(int position) {
            // The cast holds because both load paths fill modules only with DTOShopComment items.
            DTOShopComment dTOShopComment = (DTOShopComment) modules.get(position);
            // The avatar URL is the comment image root followed by the user's avatar path.
            imageLoader.displayImage(ServerUrl.COMMENT_IMAGE_ROOT + dTOShopComment.getUser_id().getUser_avatar(),
                    mCommentItemUserIconImg, options);
            mCommentItemNickLabel.setText(dTOShopComment.getUser_id().getUser_nick());
            mCommentItemCreateTimeLabel.setText(dTOShopComment.getCreate_time());
            initializeCommentImgs(dTOShopComment.getShopCommentImageList());
            mCommentItemContentLabel.setText(dTOShopComment.getComment_con());
        }

        private void initializeCommentImgs(ArrayList<DTOImageEntity> dtoImageEntities) {
            // Hides the strip for comments without images, so a recycled row does not keep
            // thumbnails from a previous comment.
            if (dtoImageEntities == null || dtoImageEntities.size() == 0) {
                mShopCommentItemImageContainer.setVisibility(View.GONE);
            } else {
                // Rebuilt on every bind, so onClick opens the image list of the comment currently
                // shown in this row.
                commentImages = new ArrayList<String>();
                for (int i = 0; i < dtoImageEntities.size(); i++) {
                    commentImages.add(ServerUrl.COMMENT_IMAGE_ROOT + dtoImageEntities.get(i).getImageUrl());
                }
                mShopCommentItemImageContainer.setVisibility(View.VISIBLE);
                // Thumbnails are 55dp squares with a 1dp right gap. At density 2 that is 110px and
                // 2px.
                int widht = DensityUtil.dip2px(getContext(), 55);
                int marginRight = DensityUtil.dip2px(getContext(), 1);
                // Removes the thumbnails left from the previous bind before adding the new ones.
                mShopCommentItemImageContainer.removeAllViews();
                // The same LayoutParams instance is given to every thumbnail in the loop.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widht, widht);
                param.rightMargin = marginRight;
                for (int i = 0; i < dtoImageEntities.size(); i++) {
                    DTOImageEntity image = dtoImageEntities.get(i);
                    ImageView commentImg = new ImageView(getContext());
                    // Uses the loop index as the view id so onClick can open the large-image view
                    // at that position. For example, the third thumbnail has id 2.
                    commentImg.setId(i);
                    commentImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    commentImg.setLayoutParams(param);

                    imageLoader.displayImage(ServerUrl.COMMENT_IMAGE_ROOT + image.getImageUrl(), commentImg, options);
                    commentImg.setOnClickListener(this);
                    mShopCommentItemImageContainer.addView(commentImg);
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Passes the full URL list of this row and the tapped thumbnail's index as the start
            // position.
            ImageIntent.getInstance().toLookBigImage(getContext(), commentImages, view.getId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCommentAllLayout:
                // Each branch only acts when a different tab is tapped, so tapping the active tab
                // neither recolours nor reloads.
                if (state != State.all) {
                    initializeTabs(mCommentAllLayout);
                    state = State.all;
                    loadCommentsByNet();
                }
                break;
            case R.id.mCommentGoodLayout:
                if (state != State.good) {
                    initializeTabs(mCommentGoodLayout);
                    // Updates state before calling getCommentType, because the level code is
                    // derived from the new state.
                    state = State.good;
                    loadCommentByLv(getCommentType(state));
                }
                break;
            case R.id.mCommentZhongLayout:
                if (state != State.zhong) {
                    initializeTabs(mCommentZhongLayout);
                    state = State.zhong;
                    loadCommentByLv(getCommentType(state));
                }
                break;
            case R.id.mCommentChaLayout:
                if (state != State.cha) {
                    initializeTabs(mCommentChaLayout);
                    state = State.cha;
                    loadCommentByLv(getCommentType(state));
                }
                break;
        }
    }

    public void updateUI(ArrayList<DTOShopComment> dtoShopComments) {
        modules.clear();
        // A null or empty result leaves the list empty, so the pull-to-refresh empty view with its
        // no-comments label is shown.
        if (dtoShopComments != null && dtoShopComments.size() > 0) {
            modules.addAll(dtoShopComments);
        }
        mAdapter.notifyDataSetChanged();
    }
}
