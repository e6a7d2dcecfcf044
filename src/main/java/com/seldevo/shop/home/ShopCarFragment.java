/*
 * Shows the logged-in user's shopping cart as a list, loaded through DTOShopCarController, with
 * per-item check boxes, a select-all box, deletion and a quantity editor dialog. The inherited
 * modules list is what the adapter renders. Each change is written to the store and then passed to
 * updateUI, which re-derives the select-all state and the checked total; the adapter is notified
 * when rows are added or removed. The pay button sends the checked items to AtOncePayActivity, or
 * opens login when no user is logged in. A local broadcast receiver is registered in
 * initializeView and unregistered in onDestroy.
 */
package com.seldevo.shop.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.pay.AtOncePayActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopIntent;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.tool.Constants;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop2.R;
import com.android.lib.BaseLabelTitleListPageFragment;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class ShopCarFragment extends BaseLabelTitleListPageFragment implements
		View.OnClickListener
{
	private Button mShopPayBtn;
	private CheckBox mShopSelectAllCb;
	private AlertDialog numEditorDialog;

	private ImageView iv_jian;
	private ImageView iv_jia;
	private EditText et_number;
	private TextView mShopEditorLabel;
	private TextView mShopCacelLabel;

	public static final String ACTION_SHOPCARRECEIVER = "com.seldevo.shop2.ShopCarReceiver";
	private ShopCarReceiver mShopCarReceiver;
	private TextView mShopTotalPriceLabel;
	/**
	 * Sum of price times count over checked rows, rebuilt by updateTotalsPayPrice; the pay button
	 * treats 0 as nothing chosen.
	 */
	private double totalPrice = 0;
	private TextView mEmptyMessageLabel;
	/**
	 * Row whose quantity dialog is open; the dialog's confirm branch reads and updates its
	 * shopCar.
	 */
	private ViewHolder editingHolder;
	private View ll_go_pay;
	/**
	 * Read from the host activity's intent, defaulting to FRAGMENT_SHOPCAR; decides whether the
	 * back image shows.
	 */
	private int show_type;
	private TextView mTitle;
	private ImageView mBackImg;

	/**
	 * On the cart action it empties the list rather than reloading it, so the pay bar hides until
	 * onResume queries the store again.
	 */
	class ShopCarReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ACTION_SHOPCARRECEIVER.equals(intent.getAction()))
			{
				modules.clear();
				updateUI();
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	public static ShopCarFragment newInstance()
	{
		return new ShopCarFragment();
	}

	/**
	 * Reloads from the store on every resume, so changes made on other screens appear; with no
	 * user the list stays empty.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		modules.clear();

		if (MyApplication.user != null)
		{
			modules.addAll(DTOShopCarController.queryAllByUser());
		}

		updateUI();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public int getFragmentLayoutId()
	{
		return R.layout.fragment_shop_car;
	}

	@Override
	public void initializeData()
	{
		super.initializeData();
	}

	@Override
	public void fetchData()
	{
	}

	/**
	 * The views that updateUI and setTotalsPrice use are looked up here, so this must run before
	 * either is called.
	 */
	@Override
	public void initializeView(View view)
	{
		super.initializeView(view);
		show_type = getActivity().getIntent()
				.getIntExtra(Constants.TYPE_SHOPCAR, Constants.FRAGMENT_SHOPCAR);
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		View noDataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout__shopcar_empty, null);
		mPullToRefresh.setEmptyView(noDataView);
		mBackImg = (ImageView) view.findViewById(R.id.mBackImg);
		mTitle = (TextView) view.findViewById(R.id.mTitle);
		mTitle.setText("购物车");

		mShopCarReceiver = new ShopCarReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_SHOPCARRECEIVER);
		lbm.registerReceiver(mShopCarReceiver, intentFilter);

		// Any other show_type value leaves the back image as the layout defines it.
		switch (show_type)
		{
		case Constants.FRAGMENT_SHOPCAR:
			mBackImg.setVisibility(View.GONE);
			break;
		case Constants.ACTIVITY_SHOPCAR:
			mBackImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getActivity().finish();

				}
			});
			mBackImg.setVisibility(View.VISIBLE);
			break;
		}

		mShopPayBtn = (Button) view.findViewById(R.id.bt_pay);
		mShopTotalPriceLabel = (TextView) view.findViewById(R.id.tv_totals);
		ll_go_pay = view.findViewById(R.id.ll_go_pay);
		setTotalsPrice(0);
		mShopSelectAllCb = (CheckBox) view
				.findViewById(R.id.mShopCarSelectAllCb);
		mShopSelectAllCb.setOnClickListener(this);
		mShopPayBtn.setOnClickListener(this);
	}

	/**
	 * 更新总付款价格数据
	 */
	private void updateTotalsPayPrice()
	{
		totalPrice = 0;
		for (int i = 0; i < modules.size(); i++)
		{
			DTOShopCar shop = (DTOShopCar) modules.get(i);
			if (shop.isChecked())
			{
				totalPrice += shop.getPrice() * shop.getShopNum();
			}
		}

		setTotalsPrice(totalPrice);
	}

	private void setTotalsPrice(double totoals)
	{
		// Plain double concatenation, so 0 shows as "￥0.0" and 28 as "￥28.0".
		mShopTotalPriceLabel.setText("￥" + totoals);
	}

	@Override
	public View getAdapterViewAtPosition(final int position, View convertView,
			ViewGroup parent)
	{
		// Recycled rows reuse their holder, so only the bound data changes.
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.shopping_car_item, null);
			viewHolder = new ViewHolder();
			viewHolder.initializeView(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled holder's delete handler removes by this index.
		viewHolder.position = position;
		viewHolder.initializeData(position);
		return convertView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		super.onRefresh(refreshView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		showToast("onItemClick:" + position);
	}

	@Override
	public void onClick(View v)
	{
		// Also receives clicks from the quantity dialog's views, which initializeShopEditorView
		// registers with this fragment.
		switch (v.getId())
		{
		case R.id.mShopCarSelectAllCb:
			selectAll();
			break;
		case R.id.bt_pay:

			if (MyApplication.getLoginUser() == null)
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				// A zero total is taken to mean no item is checked.
				if (totalPrice == 0)
				{
					showToast("没选中付钱商品");
				}
				else
				{
					Intent intent = new Intent(getActivity(),
							AtOncePayActivity.class);
					intent.putExtra("title", "确认订单");
					ArrayList<DTOShopCar> shops = new ArrayList<DTOShopCar>();
					for (int i = 0; i < modules.size(); i++)
					{
						DTOShopCar shop = (DTOShopCar) modules.get(i);
						if (shop.isChecked())
						{
							shops.add(shop);
						}
					}
					intent.putExtra("data", shops);
					startActivity(intent);
				}
			}
			break;
		// An empty field reads as 0, so it shows the toast instead of going to -1.
		case R.id.iv_jian:// 减
			int number = editorNumber();
			if (number <= 1)
			{
				showToast("此商品数量为1，不能再减了");
			}
			else
			{
				number--;
				et_number.setText(number + "");
			}
			break;
		case R.id.iv_jia:// 加

			int number1 = editorNumber();
			// An overlong entry reads as Integer.MAX_VALUE and lands here instead of overflowing
			// on increment.
			if (number1 >= 100)
			{
				showToast("最多购买100件");
			}
			else
			{
				number1++;
				et_number.setText(number1 + "");
			}

			break;
		case R.id.mShopEditorLabel:
			int number2 = editorNumber();
			// The entered count must lie within the stepper's bounds, 1 to 100.
			if (number2 < 1 || number2 > 100)
			{
				showToast("请输入1到100之间的数量");
				break;
			}
			int t = number2 - editingHolder.shopCar.getShopNum();
			// Saves the new count to both the row's item and the store, so the next onResume
			// reload keeps it.
			editingHolder.shopCar.setShopNum(number2);
			DTOShopCarController.addOrUpdate(editingHolder.shopCar);

			// Only the total changes; the row label is set directly, without notifying the
			// adapter.
			updateUI();
			editingHolder.mShopCarItemNumLabel.setText("x" + number2);
			numEditorDialog.dismiss();
			break;
		case R.id.mShopCacelLabel:
			// Closes without touching the count or the store.
			numEditorDialog.dismiss();
			break;
		}
	}

	// 全选
	private void selectAll()
	{
		// The box has already toggled when its click arrives, so its new state is applied to every
		// stored item. The list is then reloaded so the row objects match the store.
		DTOShopCarController.updateSelectStateAll(mShopSelectAllCb.isChecked());
		modules.clear();
		modules.addAll(DTOShopCarController.queryAllByUser());
		updateUI();
		mAdapter.notifyDataSetChanged();
	}

	public void updateUI()
	{
		// The pay bar hides when the cart is empty.
		if (modules.size() == 0)
		{
			ll_go_pay.setVisibility(View.GONE);
		}
		else
		{
			ll_go_pay.setVisibility(View.VISIBLE);
		}

		// Stays true when the list is empty, so an empty cart shows select-all as checked.
		boolean isSelectAll = true;
		for (int i = 0; i < modules.size(); i++)
		{
			DTOShopCar shop = (DTOShopCar) modules.get(i);
			if (shop.isChecked() == false)
			{
				isSelectAll = false;
				break;
			}
		}
		mShopSelectAllCb.setChecked(isSelectAll);
		updateTotalsPayPrice();

	}

	/**
	 * Binds to one row at a time; position and shopCar are replaced on every bind.
	 */
	private class ViewHolder extends QBaseViewHolder implements
			View.OnClickListener
	{
		private TextView mShopCarItemNumLabel;
		private ImageView mShopCarEditorImg;
		private TextView mSpecNumberLabel;
		public ImageView iv_produce_icon;
		public TextView tv_produce_tilte;
		public TextView tv_price;
		public ImageView iv_delete;
		public CheckBox mShopSelectStateCb;

		public int position;
		public DTOShopCar shopCar;

		@Override
		public void initializeView(View convertView)
		{

			mShopCarItemNumLabel = (TextView) convertView
					.findViewById(R.id.mShopCarItemNumLabel);
			mShopCarEditorImg = (ImageView) convertView
					.findViewById(R.id.mShopCarEditorImg);
			mSpecNumberLabel = (TextView) convertView
					.findViewById(R.id.mSpecNumberLabel);
			iv_produce_icon = (ImageView) convertView
					.findViewById(R.id.iv_produce_icon);
			tv_produce_tilte = (TextView) convertView
					.findViewById(R.id.tv_produce_tilte);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			mShopSelectStateCb = (CheckBox) convertView
					.findViewById(R.id.mShopSelectStateCb);

			iv_delete.setOnClickListener(this);
			mShopSelectStateCb.setOnClickListener(this);
			mShopCarEditorImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(int position)
		{
			shopCar = (DTOShopCar) modules.get(position);
			tv_produce_tilte.setText(shopCar.getShopTitle());
			tv_price.setText("￥" + shopCar.getPrice());
			mShopCarItemNumLabel.setText("x" + shopCar.getShopNum());
			mSpecNumberLabel.setText("规格:" + shopCar.getSpecName());
			if (shopCar.getShopIcon().contains("http://"))
			{
				imageLoader.displayImage(shopCar.getShopIcon(),
						iv_produce_icon, options);

			}
			else
			{
				imageLoader.displayImage(
						ServerUrl.IMAGE_ROOT + shopCar.getShopIcon(),
						iv_produce_icon, options);
			}

			iv_produce_icon.setOnClickListener(this);
			mShopSelectStateCb.setChecked(shopCar.isChecked());

			/**
			 * 秒杀购物车没有编辑功能
			 */
			if (shopCar.getIs_activity() == 1)
			{
				mShopCarEditorImg.setVisibility(View.GONE);
			}
			else
			{
				// Reset to visible because the holder may be recycled from a row that hid the
				// icon.
				mShopCarEditorImg.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// 选中
			case R.id.mShopSelectStateCb:
				// The check box has already toggled, so its state is copied to the item and saved.
				// Only the total and the select-all box need refreshing.
				shopCar.setChecked(mShopSelectStateCb.isChecked());
				DTOShopCarController.addOrUpdate(shopCar);
				updateUI();
				break;
			case R.id.iv_produce_icon:
				ShopIntent.getInstance().toShopDetailActivity(
						getActivity(), shopCar.getShopId());

				break;
			case R.id.mShopCarEditorImg:
				// Recorded before the dialog opens, since its confirm branch has no other way to
				// find the row.
				editingHolder = this;
				editorShopCar();
				break;
			case R.id.iv_delete: // 删除
				new AlertDialog.Builder(getActivity())
						.setTitle("刪除提示").setMessage("确定删除此商品吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Removes by the position bound when the dialog opened, then
								// deletes the same item from the store before refreshing.
								modules.remove(position);
								DTOShopCarController.deleteOne(shopCar);
								updateUI();
								mAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
				break;

			}
		}

	}

	/**
	 * 修改购物车中商品数量
	 */
	private void editorShopCar()
	{
		// A new editor view is inflated each time, so the dialog fields are rebound to the newest
		// dialog.
		View editor = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_shop_num_editor, null);
		initializeShopEditorView(editor);
		initializeShopEditorData("" + editingHolder.shopCar.getShopNum());
		numEditorDialog = new AlertDialog.Builder(getActivity()).setView(editor).show();

	}

	private void initializeShopEditorView(View view)
	{
		iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
		et_number = (EditText) view.findViewById(R.id.et_number);
		mShopEditorLabel = (TextView) view.findViewById(R.id.mShopEditorLabel);
		mShopCacelLabel = (TextView) view.findViewById(R.id.mShopCacelLabel);

		iv_jian.setOnClickListener(this);
		iv_jia.setOnClickListener(this);

		mShopEditorLabel.setOnClickListener(this);
		mShopCacelLabel.setOnClickListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in initializeView.
		lbm.unregisterReceiver(mShopCarReceiver);
	}

	private void initializeShopEditorData(String numCount)
	{
		et_number.setText(numCount);
	}

	/**
	 * The count typed in the quantity editor: 0 for an empty field, and more than 100 for one too
	 * long to be an int.
	 */
	private int editorNumber()
	{
		String number = et_number.getText().toString();
		if (number.length() == 0)
		{
			return 0;
		}
		// Any nine-digit string is at most 999,999,999, so Integer.valueOf cannot overflow. Longer
		// entries, e.g. "1234567890", become Integer.MAX_VALUE and fail the upper-bound checks.
		return number.length() > 9 ? Integer.MAX_VALUE : Integer.valueOf(number);
	}

}
