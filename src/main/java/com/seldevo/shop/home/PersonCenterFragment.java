/*
 * Builds the personal-center screen: a header that shows the logged-in user's nickname and avatar
 * or a login prompt, and a list of rows built from descriptors in two groups. Row taps arrive in
 * onRowClick, which opens an activity with a "title" extra, dials a number, shows the pickup
 * address, or asks to confirm logout. Login state is read from MyApplication.getLoginUser() on
 * each call. So onResume calls updateUserInfo, which refreshes the header and then rebuilds the
 * rows, and the logout row appears only while a user is logged in.
 */
package com.seldevo.shop.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.order.OrderManagerActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.AboutActivity;
import com.seldevo.shop.shop.CollectShopActivity;
import com.seldevo.shop.shop.ShoppingCarActivity;
import com.seldevo.shop.tool.Constants;
import com.seldevo.shop.tool.DialogManager;
import com.seldevo.shop.user.FeedBackActvity;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop.user.PersonInfoEditorActivity;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop2.R;
import com.android.lib.BasePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvavel.widgets.BaseRowDescriptor;
import com.norvavel.widgets.CircleImageView;
import com.norvavel.widgets.ContainerDescriptor;
import com.norvavel.widgets.ContainerView;
import com.norvavel.widgets.GeneralRowDescriptor;
import com.norvavel.widgets.GroupDescriptor;
import com.norvavel.widgets.OnRowClickListener;
import com.norvavel.widgets.RowActionEnum;
import com.norvavel.widgets.RowClassEnum;

import java.util.ArrayList;

public class PersonCenterFragment extends BasePageFragment implements
		OnRowClickListener, View.OnClickListener {

	public static PersonCenterFragment newInstance() {
		return new PersonCenterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_person, null);
		// Avatar options: stub drawables for empty or failed URIs, memory and disk caching, an
		// image stretched to the view size, RGB_565 to use two bytes per pixel, and corners
		// rounded with radius 30. They are built here, before onResume can reach updateUserInfo,
		// which needs them.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_img_bg)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(30))
				.build();

		initializeView(rootView);
		return rootView;

	}

	private TextView mPersonInfoEditLabel;
	private TextView mPersonNickNameLabel;
	private TextView mPersonLoginLabel;

	private ContainerView mWidgetContainerView;
	private CircleImageView mPeasonIconCImg;

	/**
	 * Finds the header views and the row container and wires both header labels to onClick, then
	 * builds the row list once. The header content is filled in later by updateUserInfo.
	 */
	private void initializeView(View rootView) {
		mPeasonIconCImg = (CircleImageView) rootView
				.findViewById(R.id.mPeasonIconCImg);
		mPersonInfoEditLabel = (TextView) rootView
				.findViewById(R.id.mPersonInfoEditLabel);

		mPersonNickNameLabel = (TextView) rootView
				.findViewById(R.id.mPersonNickNameLabel);

		mPersonLoginLabel = (TextView) rootView
				.findViewById(R.id.mPersonLoginLabel);

		mPersonLoginLabel.setOnClickListener(this);
		mPersonInfoEditLabel.setOnClickListener(this);

		mWidgetContainerView = (ContainerView) rootView
				.findViewById(R.id.mWidgetContainerView);

		notifyDataChanged();
	}

	@Override
	public void fetchData() {

	}

	/**
	 * Shared by both avatar loads in updateUserInfo; assigned in onCreateView.
	 */
	protected DisplayImageOptions options;

	/**
	 * Each branch either fills the intent and sets a non-empty title, which the code after the
	 * switch uses to start it, or handles the action itself and leaves the title empty. Orders,
	 * wishlist and feedback send the user to LoginActivity instead when no one is logged in.
	 */
	@Override
	public void onRowClick(RowActionEnum rowAction) {
		Intent intent = new Intent();
		String title = "";
		switch (rowAction) {
		case All_Order:
			DTOUser user = MyApplication.getLoginUser();
			if (user != null) {
				intent.setClass(getActivity(), OrderManagerActivity.class);
				title = "所有订单";
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				title = "登录";
			}

			break;

		case add_to_wishlis:
			DTOUser user2 = MyApplication.getLoginUser();
			if (user2 != null) {
				intent.setClass(getActivity(), CollectShopActivity.class);
				title = "我的关注";
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				title = "登录";
			}
			break;
		case shopping_cart:
			intent.setClass(getActivity(), ShoppingCarActivity.class);
			intent.putExtra(Constants.TYPE_SHOPCAR, Constants.ACTIVITY_SHOPCAR);
			title = "购物车";
			break;

		// Handled here: the dial intent is started now, and the title stays empty so the check
		// after the switch does not start it again.
		case phone:
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:13800000000"));
			startActivity(intent);
			break;
		// Shows MyApplication.address's pickup address in a dialog whose single button only closes
		// it; no activity is started.
		case address:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					R.style.MyDialog);
			builder.setTitle("提货地址");
			builder.setMessage(MyApplication.address.getTakeAddress());
			builder.setNeutralButton("确定", null);
			builder.show();

			break;
		case feedback:
			DTOUser user3 = MyApplication.getLoginUser();
			if (user3 != null) {
				intent.setClass(getActivity(), FeedBackActvity.class);
				title = "意见反馈";
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				title = "登录";
			}
			break;
		case about:
			intent.setClass(getActivity(), AboutActivity.class);
			intent.putExtra("key_url",
					ServerUrl.ABOUT_OUR);
			title = "关于我们";
			break;
		// Logout runs only after the user confirms. It deletes the stored user record by id,
		// clears the login in MyApplication, resets the header and rows through updateUserInfo,
		// and then sends the ShopCarReceiver action through lbm.
		case outLogin:
			DialogManager manager = new DialogManager(getActivity());
			manager.createNormalDialog("注销提醒", "确认注销吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads the current login user's id, so this has to run before the logout
					// call.
					DTOUserController.deleteById(MyApplication
							.getLoginUser().getUser_id());
					MyApplication.outLogin();
					dialog.dismiss();
					/****
					 * 初始化复位
					 */
					updateUserInfo();
					Intent mIntent = new Intent();
					mIntent.setAction("com.seldevo.shop2.ShopCarReceiver");
					lbm.sendBroadcast(mIntent);

				}
			}).show();

			break;
		default:
			break;
		}
		// An empty title marks actions that were already handled or were not matched (phone,
		// address, logout, default). Every other action starts here, with the title passed as an
		// extra.
		if (title.length() > 0) {
			intent.putExtra("title", title);
			startActivity(intent);
		}

	}

	/**
	 * Rebuilds the whole row list from scratch. Group one holds orders, wishlist and pickup
	 * address; group two holds feedback, about, the service phone, and logout only while a user is
	 * logged in. Example: logged out gives 3 + 3 rows, logged in gives 3 + 4. Each row carries the
	 * RowActionEnum that onRowClick switches on.
	 */
	public void notifyDataChanged() {

		ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();

		ArrayList<BaseRowDescriptor> descriptors = new ArrayList<BaseRowDescriptor>();
		descriptors.add(new GeneralRowDescriptor(R.drawable.pj_my_order, "我的订单",
				RowActionEnum.All_Order, RowClassEnum.generalRowView));
		descriptors.add(new GeneralRowDescriptor(R.drawable.pj_concern_about_me,
				"我的关注", RowActionEnum.add_to_wishlis,
				RowClassEnum.generalRowView));
		descriptors.add(new GeneralRowDescriptor(R.drawable.pj_my_goods,
				"提货地址", RowActionEnum.address, RowClassEnum.generalRowView));
		GroupDescriptor groupDescriptor = new GroupDescriptor("", descriptors);

		ArrayList<BaseRowDescriptor> descriptors2 = new ArrayList<BaseRowDescriptor>();
		descriptors2.add(new GeneralRowDescriptor(R.drawable.pj_feedback, "意见反馈",
				RowActionEnum.feedback, RowClassEnum.generalRowView));
		descriptors2.add(new GeneralRowDescriptor(R.drawable.pj_about_prep, "关于",
				RowActionEnum.about, RowClassEnum.generalRowView));
		descriptors2.add(new GeneralRowDescriptor(R.drawable.ic_service, "客服电话",
				RowActionEnum.phone, RowClassEnum.generalRowView));
		DTOUser user = MyApplication.getLoginUser();

		if (user != null) {
			descriptors2.add(new GeneralRowDescriptor(R.drawable.pj_write_off,
					"退出登录", RowActionEnum.outLogin, RowClassEnum.generalRowView));
		}
		GroupDescriptor groupDescriptor2 = new GroupDescriptor("", descriptors2);

		groupDescriptors.add(groupDescriptor);
		groupDescriptors.add(groupDescriptor2);

		ContainerDescriptor containerDescriptor = new ContainerDescriptor(
				groupDescriptors);
		// Registers this fragment as the row click listener, then asks the view to redraw.
		mWidgetContainerView.initializeData(containerDescriptor, this);
		mWidgetContainerView.notifyDataChanged();
	}

	/**
	 * Login and profile changes happen in other activities, so the header and rows are refreshed
	 * each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		updateUserInfo();
	}

	/**
	 * When logged in, shows the nickname and edit label, hides the login label and loads the
	 * avatar. When logged out, it does the reverse and shows the default head. In both cases it
	 * ends by rebuilding the rows so the logout row matches the state.
	 */
	public void updateUserInfo() {

		DTOUser user = MyApplication.getLoginUser();
		if (user != null) {
			mPersonInfoEditLabel.setVisibility(View.VISIBLE);
			mPersonNickNameLabel.setVisibility(View.VISIBLE);
			mPersonLoginLabel.setVisibility(View.GONE);
			mPersonNickNameLabel.setText(user.getUser_nick());

			// A plat value of 0 means the avatar is a path appended to COMMENT_IMAGE_ROOT; any
			// other value uses the stored avatar string as the full URI.
			if (user.getUser_plat() == 0) {
				ImageLoader.getInstance().displayImage(
						ServerUrl.COMMENT_IMAGE_ROOT
								+ user.getUser_avatar(), mPeasonIconCImg,
						options);
			} else {
				ImageLoader.getInstance().displayImage(user.getUser_avatar(),
						mPeasonIconCImg, options);
			}

		} else {
			mPersonInfoEditLabel.setVisibility(View.GONE);
			mPersonNickNameLabel.setVisibility(View.GONE);

			mPeasonIconCImg.setImageResource(R.drawable.default_user_head);
			mPersonLoginLabel.setVisibility(View.VISIBLE);
		}

		notifyDataChanged();

	}

	@Override
	public void onClick(View v) {
		// Only the two header labels are registered in initializeView; any other id falls through
		// to default.
		switch (v.getId()) {
		case R.id.mPersonLoginLabel:
			toLogin();
			break;
		case R.id.mPersonInfoEditLabel:
			toEditPersonInfo();
			break;

		default:
			break;
		}
	}

	private void toEditPersonInfo() {
		Intent intent = new Intent(getActivity(),
				PersonInfoEditorActivity.class);
		startActivity(intent);

	}

	/**
	 * Passes the same "title" extra that onRowClick sets for its login redirects.
	 */
	private void toLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("title", "登录");
		startActivity(intent);

	}


}
