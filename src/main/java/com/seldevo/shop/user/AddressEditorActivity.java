/*
 * Form for adding a receiver address or editing an existing one, with the mode taken from the
 * ADDRESS_MANAGER extra. In update mode the entity passed as data fills the fields, and its stored
 * address is split into region and detail at a fixed separator. Tapping the region row opens
 * AddressChoiceActivity, and its result fills the region label. On submit the four fields are
 * checked in order, then login is checked, and region plus separator plus detail is sent to
 * AddressController; a true reply closes the screen.
 */
package com.seldevo.shop.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.tool.Constants;
import com.seldevo.shop.tool.IntentParameter;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.user.entity.DTOUserDspt;
import com.seldevo.shop.user.service.AddressController;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.cynetro.exception.AppException;

public class AddressEditorActivity extends BaseTitleActivity implements OnClickListener {

	/**
	 * Mode values for the ADDRESS_MANAGER extra; any other value, such as the -1 default, leaves
	 * the button text as laid out and makes submit send nothing.
	 */
	public static final int UPDATE = 1;
	public static final int ADD = 2;

	private EditText mAddressPersonNameEdt;
	private EditText mAddressPersonPhoneEdt;
	private EditText mAddressPersonDetailEdt;

	private TextView mAddressCityLabel;
	private LinearLayout mCityLayout;
	private Button mAddressAddBtn;

	private AddressController addressController;

	private int manager;
	private DTOUserDspt dspt;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_address_editor);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		addressController = new AddressController();
		manager = getIntent().getIntExtra(IntentParameter.ADDRESS_MANAGER, -1);
		// Only read in UPDATE mode.
		dspt = (DTOUserDspt) getIntent().getSerializableExtra("data");
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mAddressPersonNameEdt = (EditText) findViewById(R.id.mAddressPersonNameEdt);
		mAddressPersonPhoneEdt = (EditText) findViewById(R.id.mAddressPersonPhoneEdt);
		mAddressPersonDetailEdt = (EditText) findViewById(R.id.mAddressPersonDetailEdt);
		mAddressCityLabel = (TextView) findViewById(R.id.mAddressCityLabel);
		mCityLayout = (LinearLayout) findViewById(R.id.mCityLayout);
		mAddressAddBtn = (Button) findViewById(R.id.mAddressAddBtn);
		mAddressAddBtn.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);

		switch (manager) {
		case UPDATE:
			mAddressPersonNameEdt.setText(dspt.getDsptName());
			mAddressPersonPhoneEdt.setText(dspt.getDsptTel());
			// The separator must be present: otherwise indexOf gives -1 and substring(0, -1)
			// throws.
			int index = dspt.getDsptAddress().indexOf("$^&*$-");
			String city = dspt.getDsptAddress().substring(0,index);
			// Skips the six-character separator; for region R and detail D the stored text is R,
			// then the separator, then D, so index is 1 and detail starts at 7.
			String detail = dspt.getDsptAddress().substring(index+"$^&*$-".length());
			mAddressCityLabel.setText(city);
			mAddressPersonDetailEdt.setText(detail);
			mAddressAddBtn.setText("修改");
			break;
		case ADD:
			mAddressAddBtn.setText("添加");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mAddressAddBtn:
			add();
			break;
		case R.id.mCityLayout:
			toChoiceAddress();
			break;
		default:
			break;
		}
	}

	private void toChoiceAddress() {
		Intent intent = new Intent(this, AddressChoiceActivity.class);
		intent.putExtra(IntentParameter.ACTIVITY_TITLE, "选择地区");
		startActivityForResult(intent, Constants.REQUEST_ADDRESS_CHOICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; leaving the picker with Back gives RESULT_CANCELED, so the
		// current label is kept.
		if (requestCode == Constants.REQUEST_ADDRESS_CHOICE && resultCode == AddressChoiceActivity.GET_ADDRESS_SUCCESS) {
			mAddressCityLabel.setText(data.getStringExtra(Constants.KEY_USER_ADDRESS));
		}
	}

	/**
	 * Checks stop at the first empty field and show its message; the region is not trimmed, since
	 * it is set only from the picker or the stored address.
	 */
	private void add() {
		String username = mAddressPersonNameEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToast("收货人不能为空!");
			return;
		}
		String phone = mAddressPersonPhoneEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("联系电话不能为空!");
			return;
		}
		String city = mAddressCityLabel.getText().toString();
		if (TextUtils.isEmpty(city)) {
			showToast("所在地区不能为空!");
			return;
		}
		String detail = mAddressPersonDetailEdt.getText().toString().trim();
		if (TextUtils.isEmpty(detail)) {
			showToast("详细地址不能为空!");
			return;
		}
		// With no logged-in user, nothing is sent and no message is shown.
		if (checkUserLogin()) {
			saveAddress(username, phone, city, detail);
		}
	}

	public boolean checkUserLogin() {
		return MyApplication.getLoginUser()!=null;
	}
	private void saveAddress(String username, String phone, String city, String detail) {
		switch (manager) {
		case UPDATE:
			// Both callbacks close the dialog before showing any message.
			ProgressDialogUtils.showProgressDialog(getContext(), "修改中...");
			// Region and detail are joined with the same separator that the update prefill splits
			// on.
			addressController.updateReceiverAddress(dspt.getDsptId() + "", username, phone, city + "$^&*$-" + detail,
					new UpdateUI<Boolean>() {
						@Override
						public void onSuccess(Boolean data) {
							closeProgress();
							// A false reply keeps the screen open so the user can retry.
							if (data) {
								showToast("修改成功!");
								finish();
							} else {
								showToast("修改失败,请稍后再试!");
							}
						}

						@Override
						public void onFailure(AppException throwable) {
							closeProgress();
							showToast("网络异常!");
						}
					});
			break;
		case ADD:
			ProgressDialogUtils.showProgressDialog(getContext(), "添加中...");
			addressController.addReceiverAddress(username, phone, city + "$^&*$-" + detail, new UpdateUI<Boolean>() {
				@Override
				public void onSuccess(Boolean data) {
					closeProgress();
					if (data) {
						showToast("添加成功!");
						finish();
					} else {
						showToast("添加失败,请稍后再试!");
					}
				}

				@Override
				public void onFailure(AppException throwable) {
					closeProgress();
					showToast("网络异常!");
				}
			});
			break;
		default:
			break;
		}
	}
}
