/*
 * Runs the shop home tab: a pull-to-refresh list whose header holds a cycling image banner and
 * whose rows are modules drawn in one of three layouts. fetchData puts the list into its
 * refreshing state and separately loads the take-away address into MyApplication.address.
 * onRefresh asks ShopService for the index data. On success, updateLunBo refills the banner URLs
 * and updateListView swaps the adapter's modules, so both stay in step with one response. Banner
 * taps and row-image taps open shop, event or subject screens, using the shop id stored in each
 * view's tag.
 */
package com.seldevo.shop.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.index.entity.IndexLunfan;
import com.seldevo.shop.index.entity.IndexMoudle;
import com.seldevo.shop.index.entity.IndexMoudleTemplate;
import com.seldevo.shop.index.entity.IndexThemeTemplate;
import com.seldevo.shop.index.entity.ShopIndex;
import com.seldevo.shop.order.entity.TakeAddress;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShopEventActivity;
import com.seldevo.shop.shop.ShopIntent;
import com.seldevo.shop.shop.ShopSubjectActivity;
import com.seldevo.shop.shop.SubjectActivity;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop2.R;
import com.android.lib.BaseSearchTitleListPageFragment;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvavel.widgets.shop.ImageCycleView;
import com.norvavel.widgets.shop.ShopZhuTiDescriptor;
import com.norvavel.widgets.shop.ShopZhuTiGroup;
import com.norvavel.widgets.shop.ShopZhuTiItemDescriptor;
import com.cynetro.exception.AppException;
import com.cynetro.net.util.Trace;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the banner's ImageCycleViewListener, which supplies image loading through displayImage
 * and click handling through onImageClick.
 */
public class HomePagerFragment extends BaseSearchTitleListPageFragment
		implements ImageCycleView.ImageCycleViewListener {

	private ImageCycleView mHomeShopImgsICV;
	private ImageView mLogoImg;

	private ArrayList<String> imgUrls = new ArrayList<String>();
	/**
	 * Kept index-aligned with imgUrls: the banner reports a click position into imgUrls, and
	 * onImageClick uses that same position to read this list.
	 */
	private List<IndexLunfan> lunboList = new ArrayList<IndexLunfan>();
	private List<IndexMoudle> indexMoudleList = new ArrayList<IndexMoudle>();

	private Map<Integer, SoftReference<View>> mViewCache = new HashMap<Integer, SoftReference<View>>();

	private DisplayImageOptions optionsOne, optionsTwo;

	public ShopService shopService;

	private int shopId;
	private int conType;
	private boolean isFromNotify;

	/**
	 * These values are compared against IndexMoudle.getMoudleType() to choose a row layout, so
	 * they must match the type codes sent by the server.
	 */
	public static final int hang3 = 0; // 一般风格
	public static final int leftBigRightSmall = 1; // 左边大右边小
	public static final int tian = 2; // 填充 configType

	public static HomePagerFragment newInstance() {
		return new HomePagerFragment();
	}

	/**
	 * Both option sets show the logo drawable while loading, for an empty URI and on failure, and
	 * cache in memory and on disk. optionsOne serves the big left-big slot and every hang3 slot;
	 * optionsTwo serves the two small left-big slots.
	 */
	public void initializeOptions() {
		optionsOne = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.miaoguo_logo)
				.showImageForEmptyUri(R.drawable.miaoguo_logo)
				.showImageOnFail(R.drawable.miaoguo_logo).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		optionsTwo = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.miaoguo_logo)
				.showImageForEmptyUri(R.drawable.miaoguo_logo)
				.showImageOnFail(R.drawable.miaoguo_logo).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public void addRefreshHeaderView(ListView refreshListView) {
		// Inflated with a null parent and added as a ListView header, so it scrolls with the list.
		// It must run before initializeView, which dereferences mHomeShopImgsICV.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_header, null);
		mHomeShopImgsICV = (ImageCycleView) header
				.findViewById(R.id.mHomeShopImgsICV);
		mPullToRefresh.getRefreshableView().addHeaderView(header);
	}

	@Override
	public void initializeView(View v) {
		super.initializeView(v);
		initializeOptions();
		mLogoImg = (ImageView) v.findViewById(R.id.mLogoImg);

		shopService = new ShopService();
		// Hands over the still-empty imgUrls list. updateLunBo later clears and refills that same
		// list object.
		mHomeShopImgsICV.setImageResources(imgUrls, this);

		// Defaults are shop_id 0, conType -1 and isFromNotify false, for when the activity was
		// started without these extras.
		shopId = getActivity().getIntent().getIntExtra("shop_id", 0);
		conType = getActivity().getIntent().getIntExtra("conType", -1);
		isFromNotify = getActivity().getIntent().getBooleanExtra(
				"isFromNotify", false);
		// Coming from a notification, this jumps straight to the shop: conType 0 opens the detail
		// screen and 1 opens the event screen, with the id passed as a String.
		if (isFromNotify) {
			Intent intent = new Intent();
			intent.putExtra("shop_id", shopId + "");
			if (conType == 0) {
				intent.setClass(getActivity(), ShopDetailActivity.class);
			} else if (conType == 1) {
				intent.setClass(getActivity(), ShopEventActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public void fetchData() {
		Trace.d("fetchData:"
				+ mPullToRefresh.getRefreshableView().getHeaderViewsCount());
		// Only the refresh state and the address load start here; the index data itself is loaded
		// in onRefresh.
		mPullToRefresh.setRefreshing();
		shopService.getShopAddress(new UpdateUI<String>() {
			@Override
			public void onSuccess(String data) {
				// Parsed with the inherited gson into a static field. A failure leaves any earlier
				// address in place.
				MyApplication.address = gson.fromJson(data, TakeAddress.class);
			}

			@Override
			public void onFailure(AppException e) {

			}
		});
	}

	private void updateLunBo(List<IndexLunfan> lunboList) {
		this.lunboList = lunboList;
		// Cleared first so that old banners do not pile up. For example, 3 lunfan entries give
		// exactly 3 URLs, each being IMAGE_ROOT followed by the shop logo path.
		imgUrls.clear();
		int size = lunboList.size();
		for (int i = 0; i < size; i++) {
			imgUrls.add(ServerUrl.IMAGE_ROOT + lunboList.get(i).getShopLogo());
		}
		mHomeShopImgsICV.imageUrlList = imgUrls;
		mHomeShopImgsICV.notifyDataChanged();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		// Both callbacks end with onRefreshComplete, so the refresh spinner stops whether the
		// request succeeds or fails.
		shopService.findIndexData(new UpdateUI<ShopIndex>() {
			@Override
			public void onSuccess(ShopIndex data) {
				// The banner is updated before the rows; both come from the same ShopIndex
				// response.
				updateLunBo(data.getIndexLunfanList());
				updateListView(data.getIndexMoudleList());
				mPullToRefresh.onRefreshComplete();
			}

			@Override
			public void onFailure(AppException e) {
				mPullToRefresh.onRefreshComplete();
			}
		});
	}

	private void updateListView(List<IndexMoudle> indexMoudleList) {
		this.indexMoudleList = indexMoudleList;
		mViewCache.clear();
		// modules is the inherited list that backs the adapter. It is replaced in place and the
		// adapter is then notified, so getAdapterViewType and getAdapterViewAtPosition read the
		// new rows.
		modules.clear();
		modules.addAll(indexMoudleList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Row binding contract: initializeView runs once when a row view is inflated, and
	 * initializeData runs on every bind, including when a view is recycled.
	 */
	abstract class ViewHolder {
		public abstract void initializeView(View v);

		public abstract void initializeData(Object data);
	}

	@Override
	public int getAdapterViewCount() {
		// The three layouts here correspond to hang3, leftBigRightSmall and tian.
		return 3;
	}

	@Override
	public int getAdapterViewType(int position) {
		// The cast assumes every entry in modules is an IndexMoudle, which holds because
		// updateListView only adds IndexMoudle lists.
		IndexMoudle module = (IndexMoudle) modules.get(position);
		return module.getMoudleType();
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A view with no tag carries no holder, so it is inflated again rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			// For example, a module of type 1 inflates layout_home_item_leftbigrightsmall with a
			// ShopLeftBigViewHolder. A type outside 0 to 2 creates no holder.
			switch (getAdapterViewType(position)) {
			case hang3:
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_home_item_hang3, null);
				holder = new ShopHang3ViewHolder();
				break;
			case leftBigRightSmall:
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_home_item_leftbigrightsmall, null);
				holder = new ShopLeftBigViewHolder();
				break;
			case tian:
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_home_item_tian, null);
				holder = new ShopTianViewHolder();
				break;
			default:
				break;
			}
			if (holder != null) {
				holder.initializeView(convertView);
				// Storing the holder as the tag is what allows the else branch to reuse it when
				// this view is recycled.
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.initializeData(modules.get(position));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
	}

	/**
	 * Binds a theme module: a title, a grid of theme items built from getThemeDatas, and a "more"
	 * label.
	 */
	class ShopTianViewHolder extends
			ViewHolder implements
			ShopZhuTiGroup.ShopZhuTiItemClickListener, View.OnClickListener {

		private TextView mHomeItemTitle;
		private ShopZhuTiGroup mHomeItemZhuTiSZTG;
		private TextView mHomeItemMoreLabel;

		@Override
		public void initializeView(View v) {
			mHomeItemTitle = (TextView) v.findViewById(R.id.mHomeItemTitle);
			mHomeItemZhuTiSZTG = (ShopZhuTiGroup) v
					.findViewById(R.id.mHomeItemZhuTiSZTG);
			mHomeItemMoreLabel = (TextView) v
					.findViewById(R.id.mHomeItemMoreLabel);
			mHomeItemMoreLabel.setOnClickListener(this);
		}

		@Override
		public void initializeData(Object data) {

			mHomeItemMoreLabel.setText("更多");

			IndexMoudle indexMoudle = (IndexMoudle) data;
			List<IndexThemeTemplate> indexThemeTemplates = indexMoudle
					.getThemeDatas();

			mHomeItemTitle.setText(indexMoudle.getMoudleName());
			// A fresh descriptor is built from the current module on every bind, so a recycled row
			// shows only its new themes.
			mHomeItemZhuTiSZTG.initializeData(
					initilizeHomeItemZhuTiSZTG(indexThemeTemplates), this);
			mHomeItemZhuTiSZTG.notifyDataChanged();
		}

		/**
		 * 主题descriptor
		 * 
		 * @param indexThemeTemplates 主题列表
		 */
		public ShopZhuTiDescriptor initilizeHomeItemZhuTiSZTG(
				List<IndexThemeTemplate> indexThemeTemplates) {
			ShopZhuTiDescriptor desciptor = new ShopZhuTiDescriptor();
			ArrayList<ShopZhuTiItemDescriptor> itemDescriptors = new ArrayList<ShopZhuTiItemDescriptor>();
			IndexThemeTemplate zhuTi;
			for (int i = 0; i < indexThemeTemplates.size(); i++) {
				zhuTi = indexThemeTemplates.get(i);
				// The theme id is turned into a String for the descriptor. Logo and name are
				// passed unchanged.
				itemDescriptors.add(new ShopZhuTiItemDescriptor(zhuTi
						.getThemeId() + "", zhuTi.getThemeLogo(), zhuTi
						.getThemeName()));
			}
			desciptor.setItemDescriptors(itemDescriptors);
			return desciptor;
		}

		@Override
		public void onShopZhuTiItemClickListener(
				ShopZhuTiItemDescriptor descriptor) {
			// The tapped theme's name and id become the title and shop_theme_id extras of the
			// subject screen.
			Intent intent = new Intent(getActivity(), ShopSubjectActivity.class);
			intent.putExtra("title", descriptor.name);
			intent.putExtra("shop_theme_id", descriptor.getId());
			startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			// The "more" label opens SubjectActivity without any extras.
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Binds a module with one large image and two small ones. Each template's getShopIndex value
	 * (1, 2 or 3) picks the slot it fills.
	 */
	class ShopLeftBigViewHolder extends
			ViewHolder implements
			View.OnClickListener {

		private TextView mHomeItemTitle;
		private ImageView mHotItemOneBigImg;
		private ImageView mHotItemTwoImg;
		private ImageView mHotItemThreeImg;

		@Override
		public void initializeView(View v) {
			mHomeItemTitle = (TextView) v.findViewById(R.id.mHomeItemTitle);
			mHotItemOneBigImg = (ImageView) v
					.findViewById(R.id.mHotItemOneBigImg);
			mHotItemTwoImg = (ImageView) v.findViewById(R.id.mHotItemTwoImg);
			mHotItemThreeImg = (ImageView) v.findViewById(R.id.mHotItemThreeImg);
			mHotItemOneBigImg.setOnClickListener(this);
			mHotItemTwoImg.setOnClickListener(this);
			mHotItemThreeImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(Object data) {
			IndexMoudle indexMoudle = (IndexMoudle) data;
			mHomeItemTitle.setText(indexMoudle.getMoudleName());
			indexMoudle.getThemeDatas();
			List<IndexMoudleTemplate> indexTemplates = indexMoudle.getDatas();
			IndexMoudleTemplate template;
			for (int i = 0, j = indexTemplates.size(); i < j; i++) {
				template = indexTemplates.get(i);
				String imgUrl = ServerUrl.IMAGE_ROOT + template.getShopLogo();
				// For example, a template with shopIndex 2 loads into mHotItemTwoImg. Indexes
				// other than 1 to 3 are skipped.
				switch (template.getShopIndex()) {
				case 1:
					imageLoader.displayImage(imgUrl, mHotItemOneBigImg,
							optionsOne);
					// The shop id stored in the tag is what onClick later reads to open the detail
					// screen.
					mHotItemOneBigImg.setTag(template.getShopId());
					break;
				case 2:
					imageLoader.displayImage(imgUrl, mHotItemTwoImg, optionsTwo);
					mHotItemTwoImg.setTag(template.getShopId());
					break;
				case 3:
					imageLoader.displayImage(imgUrl, mHotItemThreeImg,
							optionsTwo);
					mHotItemThreeImg.setTag(template.getShopId());
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onClick(View v) {

			// A slot that no template has filled has no tag, so tapping it does nothing.
			Object shopId = v.getTag();
			if (shopId != null) {
				ShopIntent.getInstance().toShopDetailActivity(getActivity(),
						shopId + "");
			}
		}
	}

	/**
	 * Binds a module of three equal images. It uses the same shopIndex slot mapping and tag-based
	 * click handling as the left-big holder, with optionsOne for every slot.
	 */
	class ShopHang3ViewHolder extends
			ViewHolder implements
			View.OnClickListener {

		private TextView mHomeItemTitle;
		private ImageView mHangItemOneImg;
		private ImageView mHangItemTwoImg;
		private ImageView mHangItemThreeImg;

		@Override
		public void initializeView(View v) {
			mHomeItemTitle = (TextView) v.findViewById(R.id.mHomeItemTitle);
			mHangItemOneImg = (ImageView) v.findViewById(R.id.mHangItemOneImg);
			mHangItemTwoImg = (ImageView) v.findViewById(R.id.mHangItemTwoImg);
			mHangItemThreeImg = (ImageView) v
					.findViewById(R.id.mHangItemThreeImg);
			mHangItemOneImg.setOnClickListener(this);
			mHangItemTwoImg.setOnClickListener(this);
			mHangItemThreeImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(Object data) {
			IndexMoudle indexMoudle = (IndexMoudle) data;
			mHomeItemTitle.setText(indexMoudle.getMoudleName());
			List<IndexMoudleTemplate> indexTemplates = indexMoudle.getDatas();
			IndexMoudleTemplate template;
			for (int i = 0; i < indexTemplates.size(); i++) {
				template = indexTemplates.get(i);
				String imgUrl = ServerUrl.IMAGE_ROOT + template.getShopLogo();
				switch (template.getShopIndex()) {
				case 1:
					imageLoader.displayImage(imgUrl, mHangItemOneImg,
							optionsOne);
					mHangItemOneImg.setTag(template.getShopId());
					break;
				case 2:
					imageLoader.displayImage(imgUrl, mHangItemTwoImg, optionsOne);
					mHangItemTwoImg.setTag(template.getShopId());
					break;
				case 3:
					imageLoader.displayImage(imgUrl, mHangItemThreeImg,
							optionsOne);
					mHangItemThreeImg.setTag(template.getShopId());
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onClick(View v) {
			Object shopId = v.getTag();
			if (shopId != null) {
				ShopIntent.getInstance().toShopDetailActivity(getActivity(),
						shopId + "");
			}
		}
	}

	/**
	 * Push observer that is registered in onStart. Both of its callbacks ignore what they receive.
	 */
	private PushWatch pushWatch = new PushWatch() {

		@Override
		public void notifyNotice(Object o) {
		}

		@Override
		public void notifyMessage(Object o) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Banner cycling runs only while the fragment is resumed; onPause calls pushImageCycle.
		mHomeShopImgsICV.startImageCycle();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered on every start. onStop and onDestroy remove it again.
		PushChanger.getInstance().addObserver(pushWatch);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHomeShopImgsICV.pushImageCycle();
	}

	@Override
	public void onStop() {
		super.onStop();
		// deleteObservers removes every observer from PushChanger, not just pushWatch.
		PushChanger.getInstance().deleteObservers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PushChanger.getInstance().deleteObserver(pushWatch);
	}

	@Override
	public void displayImage(String url, ImageView imageView) {
		// Uses the inherited options field, not optionsOne or optionsTwo.
		imageLoader.displayImage(url, imageView, options);
	}

	@Override
	public void onImageClick(int position, View imageView) {
		// The position indexes lunboList, which is valid because updateLunBo builds imgUrls from
		// that list in the same order.
		IndexLunfan lunfan = lunboList.get(position);
		Integer shopId = lunfan.getShopId();
		// lunfan type 0 opens the shop detail screen and 1 opens the shop event screen. Any other
		// type does nothing.
		switch (lunfan.getLunfan_type()) {
		case 0:
			ShopIntent.getInstance().toShopDetailActivity(getActivity(),
					shopId + "");
			break;
		case 1:
			ShopIntent.getInstance().toShopEventActivity(getActivity(),
					shopId + "");
			break;
		default:
			break;
		}
	}
}
