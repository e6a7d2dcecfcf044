/*
 * Shows a bottom popup where the user picks one of a product's specs and a quantity, then either
 * stores the choice in the local cart or opens order confirmation, depending on the PayAway mode.
 * The constructor only stores its inputs; shopChoiceSpecView then inflates the layout, binds the
 * views, fills the spec radio group and shows the window. Checking a radio button sets the shared
 * dTOShopSpec, which the quantity, stock and confirm logic all read. The plus/minus handlers and
 * the text watcher keep the quantity between 1 and that spec's stock.
 */
package com.seldevo.shop.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.pay.AtOncePayActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.shop.entity.DTOShopSpec;
import com.seldevo.shop2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvavel.widgets.FlowRadioGroup;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class SpecChoicePopView implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {
	private DTOShop dTOShop;
	private LinearLayout ll_shop_detail_style_parent;
	private ImageView mSpecNumJianImg;
	private ImageView mSpecNumAddImg;
	private Button mShopAddCarBtn;
	private EditText mSpecAddNumberEdt;
	private ImageView mShopIconImg;
	private TextView mSpecPriceLabel;
	private TextView mSpecNumberLabel;
	/**
	 * Currently selected spec. It stays null until a radio button is checked and is replaced on
	 * every later selection.
	 */
	private DTOShopSpec dTOShopSpec;
	private FlowRadioGroup mSpecLayout;
	private List<DTOShopSpec> shopSpecList;
	private TextView mSpecOldPriceLabel;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity activity;
	private PopupWindow pop;
	private LinearLayout ll_shop_detail_style_main;
	private View mainView;
	/**
	 * Decides both the confirm button's label and what handleConfirm does.
	 */
	private PayAway payAway;

	public SpecChoicePopView(Activity activity, View mainView, DTOShop dTOShop,
			PayAway payAway) {
		this.activity = activity;
		this.mainView = mainView;
		this.dTOShop = dTOShop;
		initializeConfig();
		this.payAway = payAway;
	}

	private void initializeConfig() {
		imageLoader = ImageLoader.getInstance();
		// Shows placeholder drawables while loading, on failure and for empty URIs, caches in
		// memory and on disk, and draws corners rounded by 20. RGB_565 uses half the memory per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.activities_like_icon2)
				.showImageOnFail(R.drawable.ic_launcher) // 解码错误时候的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * 商品规格选择
	 */
	public void shopChoiceSpecView() {
		View popView = LayoutInflater.from(activity).inflate(
				R.layout.layout_shop_detail_style, null);
		// Views must be bound before the data step, because checking the first radio button there
		// fires onCheckedChanged, which writes to the price, stock and quantity views.
		initializePopView(popView);
		initializePopData();
		pop = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A non-null background lets the popup react to outside touches and the back key on older
		// platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationPreview);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.update();
		// The popup is full-screen, so the layout itself sets where the visible panel sits; the
		// translucent parent area outside it is what dismisses.
		pop.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}

	public void initializePopView(View popView) {
		ll_shop_detail_style_parent = (LinearLayout) popView
				.findViewById(R.id.ll_shop_detail_style_parent);
		ll_shop_detail_style_main = (LinearLayout) popView
				.findViewById(R.id.ll_shop_detail_style_main);

		mSpecOldPriceLabel = (TextView) popView
				.findViewById(R.id.mSpecOldPriceLabel);

		mSpecLayout = (FlowRadioGroup) popView.findViewById(R.id.mSpecLayout);

		mSpecPriceLabel = (TextView) popView.findViewById(R.id.mSpecPriceLabel);
		mSpecNumberLabel = (TextView) popView
				.findViewById(R.id.mSpecNumberLabel);

		mShopIconImg = (ImageView) popView.findViewById(R.id.mShopIconImg);

		mShopAddCarBtn = (Button) popView.findViewById(R.id.mShopAddCarBtn);

		mSpecAddNumberEdt = (EditText) popView
				.findViewById(R.id.mSpecAddNumberEdt);

		mSpecNumJianImg = (ImageView) popView
				.findViewById(R.id.mSpecNumJianImg);
		mSpecNumAddImg = (ImageView) popView.findViewById(R.id.mSpecNumAddImg);
		// 活动商品,不可以更新设置购买数
		if (dTOShop.getIs_activity() == 1) {
			mSpecNumJianImg.setEnabled(false);
			mSpecNumAddImg.setEnabled(false);
			mSpecAddNumberEdt.setEnabled(false);
		}

		mShopAddCarBtn.setOnClickListener(this);

		mSpecNumJianImg.setOnClickListener(this);

		mSpecNumAddImg.setOnClickListener(this);

		// Draws the old price with a strike-through.
		mSpecOldPriceLabel.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		mSpecAddNumberEdt.addTextChangedListener(this);

		ll_shop_detail_style_parent.setOnClickListener(this);
		// Giving the inner panel a listener makes it clickable, so taps on it are consumed and
		// fall to onClick's default branch instead of reaching the parent's dismiss.
		ll_shop_detail_style_main.setOnClickListener(this);

		switch (payAway) {
		case AT_ONCE:
			mShopAddCarBtn.setText("立即购买");
			break;
		case ADD_CAR:
			mShopAddCarBtn.setText("确定");
			break;

		default:
			break;
		}
	}

	private void initializePopData() {
		shopSpecList = dTOShop.getShopSpecList();

		// One radio button is added per spec, in list order.
		for (int i = 0; i < shopSpecList.size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					activity).inflate(R.layout.radio_view, null);
			DTOShopSpec spec = shopSpecList.get(i);
			radioButton.setText(spec.getSpec_name());
			// The button id is the spec's list index, and onCheckedChanged uses it to look the
			// spec up again.
			radioButton.setId(i);
			radioButton.setOnCheckedChangeListener(this);
			mSpecLayout.addView(radioButton);
			// The listener is already attached, so this check runs onCheckedChanged and sets
			// dTOShopSpec before the user can press anything.
			if (i == 0)
				radioButton.setChecked(true);
		}
		// The image URL is the server image root followed by the product's logo path.
		imageLoader.displayImage(ServerUrl.IMAGE_ROOT
				+ dTOShop.getShop_logo(), mShopIconImg, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSpecNumJianImg:
			specShopJian();
			break;
		case R.id.mSpecNumAddImg:
			specShopAdd();
			break;
		case R.id.ll_shop_detail_style_parent:
			pop.dismiss();
			break;
		case R.id.mShopAddCarBtn:
			handleConfirm();
			break;
		default:
			break;
		}
	}

	private void handleConfirm() {
		switch (payAway) {
		case AT_ONCE:
			payAtOnece();
			break;
		case ADD_CAR:
			addShopToCar();
			break;

		default:
			break;
		}
	}

	/**
	 * 立即购买
	 */
	private void payAtOnece() {
		// Builds a one-item list from the product, the chosen spec and the typed quantity, then
		// hands it to AtOncePayActivity. The local cart table is not touched.
		String number = mSpecAddNumberEdt.getText().toString().trim();
		DTOShopCar shopCar = new DTOShopCar(dTOShop.getShop_id() + "",
				dTOShop.getShop_name(), dTOShop.getShop_logo(),
				Integer.valueOf(number), dTOShopSpec.getShop_price());
		shopCar.setSpecId(dTOShopSpec.getSpec_id());
		shopCar.setSpecName(dTOShopSpec.getSpec_name());
		shopCar.setIs_activity(dTOShop.getIs_activity());
		Intent intent = new Intent(activity, AtOncePayActivity.class);
		intent.putExtra("title", "确认订单");

		ArrayList<DTOShopCar> shops = new ArrayList<DTOShopCar>();
		shops.add(shopCar);
		intent.putExtra("data", shops);

		activity.startActivity(intent);
		pop.dismiss();
	}

	/**
	 * 添加到购物车
	 */
	private void addShopToCar() {
		String number = mSpecAddNumberEdt.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			showToast("请输入购买数量!");
		} else {
			Trace.d("addShopToCar:,规格名称:" + dTOShopSpec.getSpec_name() + ",规格价格:"
					+ dTOShopSpec.getShop_price() + ",数量:" + number);

			// Looks for a cart row with the same spec and product, so that repeated adds merge
			// into one row.
			DTOShopCar existingCar = DTOShopCarController.queryBySpecIdAndShopId(
					dTOShopSpec.getSpec_id(), dTOShop.getShop_id());
			if (existingCar != null) {
				int num = Integer.valueOf(number);
				// Stock is checked against the combined count. With spec_num 10 and 7 already in
				// the cart, adding 5 gives -2 and the toast says at most 3 more; adding 2 gives 1,
				// and the row is stored with 9.
				int stockLeft = dTOShopSpec.getSpec_num()
						- (existingCar.getShopNum() + num);
				if (stockLeft < 0) {
					showToast("购物车已存在" + existingCar.getShopNum() + "个商品,你最多还能添加"
							+ (dTOShopSpec.getSpec_num() - existingCar.getShopNum()));
					return;
				}

				existingCar.setShopNum(existingCar.getShopNum() + num);

				DTOShopCarController.addOrUpdate(existingCar);
			} else {
				DTOShopCar shopCar = new DTOShopCar(dTOShop.getShop_id() + "",
						dTOShop.getShop_name(), dTOShop.getShop_logo(),
						Integer.valueOf(number),
						dTOShopSpec.getShop_price());
				shopCar.setSpecId(dTOShopSpec.getSpec_id());
				shopCar.setSpecName(dTOShopSpec.getSpec_name());
				// New rows start unchecked and are tied to the logged-in user taken from
				// MyApplication.user.
				shopCar.setChecked(false);

				shopCar.setIs_activity(dTOShop.getIs_activity());

				shopCar.setUser_id(MyApplication.user.getUser_id());
				DTOShopCarController.addOrUpdate(shopCar);

			}
			showToast("已添加商品到购物车！");

			pop.dismiss();

		}
	}

	/**
	 * 增加
	 */
	private void specShopAdd() {
		String number = mSpecAddNumberEdt.getText().toString().trim();

		// The count only goes up while it is below the spec's stock. With stock 5, the value 4
		// becomes 5, and updatePopUI then disables plus.
		if (!Integer.valueOf(number).equals(dTOShopSpec.getSpec_num())) {
			Integer updatedNumber = Integer.valueOf(number) + 1;

			mSpecAddNumberEdt.setText(updatedNumber + "");
			updatePopUI(updatedNumber);
		}
	}

	/**
	 * 减少
	 */
	private void specShopJian() {

		String number = mSpecAddNumberEdt.getText().toString().trim();
		// The count never drops below 1.
		if (Integer.valueOf(number) != 1) {
			Integer updatedNumber = Integer.valueOf(number) - 1;

			mSpecAddNumberEdt.setText(updatedNumber + "");
			updatePopUI(updatedNumber);
		}

	}

	/**
	 * At a limit, only the button for that side is disabled and the other one is enabled. With
	 * stock 5, going from 4 to 5 disables plus, and going back to 4 enables both.
	 */
	private void updatePopUI(Integer updatedNumber) {
		// Stock is compared first, so with stock 1 a count of 1 disables plus and leaves minus
		// enabled.
		if (updatedNumber.equals(dTOShopSpec.getSpec_num())) {
			mSpecNumAddImg.setEnabled(false);
			mSpecNumJianImg.setEnabled(true);
		} else if (updatedNumber == 1) {
			mSpecNumJianImg.setEnabled(false);
			mSpecNumAddImg.setEnabled(true);
		} else {
			mSpecNumAddImg.setEnabled(true);
			mSpecNumJianImg.setEnabled(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Trace.d("onCheckedChanged:" + buttonView.getId() + "," + isChecked);
		if (isChecked) {
			// Because button ids are list indexes, this returns the spec for the button that just
			// became checked. The unchecked button's callback is skipped by the isChecked test.
			dTOShopSpec = shopSpecList.get(buttonView.getId());

			mSpecPriceLabel.setText("￥" + dTOShopSpec.getShop_price());

			mSpecNumberLabel.setText("(库存:" + dTOShopSpec.getSpec_num() + ")");

			// 默认为1
			mSpecAddNumberEdt.setText("1");
			// Activity items keep both buttons disabled.
			if (dTOShop.getIs_activity() != 1) {
				updatePopUI(1);
			}

			mSpecOldPriceLabel.setText("￥" + dTOShopSpec.getShop_old_price());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The setText calls here run this watcher again. On that pass the text is non-empty and
		// not above stock, so it stops. For example, with stock 8, typing 12 becomes 8, and
		// clearing the field becomes 1.
		if (TextUtils.isEmpty(s.toString().trim())) {
			mSpecAddNumberEdt.setText("1");
		} else if (Integer.valueOf(s.toString()) > dTOShopSpec.getSpec_num()) {
			mSpecAddNumberEdt.setText(dTOShopSpec.getSpec_num() + "");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Moves the caret to the end after every change, so text set from code, by the buttons or
		// by clamping, leaves the caret after the last digit.
		CharSequence text = mSpecAddNumberEdt.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		Trace.d(mSpecAddNumberEdt.getText().toString() + "," + s.toString());
	}

	/**
	 * Selects the confirm mode: AT_ONCE goes to checkout, ADD_CAR writes to the cart.
	 */
	public static enum PayAway {
		/**
		 * 立即购买
		 */
		AT_ONCE,
		/**
		 * 添加到购物车
		 */
		ADD_CAR
	}

	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
