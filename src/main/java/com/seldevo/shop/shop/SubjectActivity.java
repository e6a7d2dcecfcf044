/*
 * Screen listing the theme halls. It loads every theme through ShopService, turns each one into an
 * item descriptor for the ShopZhuTiGroup widget, and opens ShopSubjectActivity for the theme the
 * user taps. A progress indicator covers the load and is closed on both success and failure.
 */
package com.seldevo.shop.shop;

import android.content.Intent;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.index.entity.IndexThemeTemplate;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.norvavel.widgets.shop.ShopZhuTiDescriptor;
import com.norvavel.widgets.shop.ShopZhuTiGroup;
import com.norvavel.widgets.shop.ShopZhuTiItemDescriptor;
import com.cynetro.exception.AppException;

import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseTitleActivity implements
		ShopZhuTiGroup.ShopZhuTiItemClickListener {
	
	/**
	 * 主题馆
	 */
	private ShopZhuTiGroup mSubjectZhuTiSZTG;
	private ShopService shopService;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_subject_list);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		// initializeView calls shopService, so this hook must have run before it.
		shopService = new ShopService();
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("主题馆");
		mSubjectZhuTiSZTG = (ShopZhuTiGroup) findViewById(R.id.mSubjectZhuTiSZTG);
		showProgress("加载中..");
		// The widget is filled only in onSuccess. On failure the progress is closed and the group
		// stays empty.
		shopService.findAllZhuTi(new UpdateUI<ArrayList<IndexThemeTemplate>>() {
			@Override
			public void onSuccess(ArrayList<IndexThemeTemplate> data) {

				inilitiazeZhuTi(data);

				closeProgress();
			}

			@Override
			public void onFailure(AppException appException) {

				closeProgress();
			}
		});

	}

	private void inilitiazeZhuTi(ArrayList<IndexThemeTemplate> data) {
		ShopZhuTiDescriptor desciptor = initilizeHomeItemZhuTiSZTG(data);
		mSubjectZhuTiSZTG.initializeData(desciptor, this);
		mSubjectZhuTiSZTG.notifyDataChanged();
	}

	public ShopZhuTiDescriptor initilizeHomeItemZhuTiSZTG(
			List<IndexThemeTemplate> themeDatas) {
		ShopZhuTiDescriptor desciptor = new ShopZhuTiDescriptor();

		ArrayList<ShopZhuTiItemDescriptor> itemDescriptors = new ArrayList<ShopZhuTiItemDescriptor>();

		IndexThemeTemplate theme = null;
		// Keeps the server's order. Each theme id is turned into a string for the descriptor, and
		// an empty list yields a descriptor with no items.
		for (int i = 0; i < themeDatas.size(); i++) {
			theme = themeDatas.get(i);
			itemDescriptors.add(new ShopZhuTiItemDescriptor(theme.getThemeId()
					+ "", theme.getThemeLogo(), theme.getThemeName()));
		}

		desciptor.setItemDescriptors(itemDescriptors);
		return desciptor;
	}

	@Override
	public void onShopZhuTiItemClickListener(
			ShopZhuTiItemDescriptor descriptor) {

		Intent intent = new Intent(this, ShopSubjectActivity.class);
		intent.putExtra("title", descriptor.name);
		// The target screen receives the theme's name as its title and the theme id as a string.
		intent.putExtra("shop_theme_id", descriptor.getId());

		startActivity(intent);


	}

}
