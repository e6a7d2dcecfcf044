/*
 * Lets the signed-in user edit nickname, phone, remark, sex and avatar, then posts the edits to
 * the server. initializeData loads the stored user, and initializeView binds the widgets and fills
 * them through refreshUserInfoUI. Edits the user makes are held in two places until submit: the
 * sex field, changed by the dialog in toChoiceSex, and iconPath, set in onActivityResult once the
 * picker returns an image. updateUserInfo checks the form and posts it with the login token. On
 * success it saves the returned user locally, makes it the login user and closes the screen.
 */
package com.seldevo.shop.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.sys.SystemPhotoService;
import com.seldevo.shop.tool.BitMapUtil;
import com.seldevo.shop.tool.DialogManager;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop.user.service.UserService;
import com.seldevo.shop2.R;
import com.android.lib.BaseImageLoaderSupportActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.widgets.CircleImageView;
import com.cynetro.net.util.JsonParser;
import com.cynetro.net.util.Trace;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoEditorActivity extends BaseImageLoaderSupportActivity implements View.OnClickListener {
	private TextView mBackLabel;
	private TextView mEditLabel;

	private SystemPhotoService photoService;

	private CircleImageView mPersonEditIconCImg;
	private RelativeLayout mPersonEditIconLayout;
	private EditText mPersonNickNameEdt;
	private EditText mUserMarkEdt;
	private TextView mPersonEditSexLabel;
	private RelativeLayout mPersonEditSexLayout;
	private EditText mUserPhoneEdt;
	private UserService userService;
	/**
	 * Filled once in initializeData and used only to fill the form; the submit reads the widgets
	 * and fields instead.
	 */
	private DTOUser userInfo;
	AlertDialog dialog;
	/**
	 * Sex value sent on submit: it starts from the stored user and is replaced by the dialog
	 * index, so 0 and 1 follow the order of the dialog items.
	 */
	private int sex;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_person_edit);
	}

	@Override
	public void initializeData() {
		photoService = new SystemPhotoService(this);
		userService = new UserService(this);
		// Takes the first row of the local user table, so at least one stored user is required;
		// with none, get(0) throws.
		userInfo = DTOUserController.queryAll().get(0);
	}

	@Override
	public void initializeView() {
		mBackLabel = (TextView) findViewById(R.id.mBackLabel);
		mEditLabel = (TextView) findViewById(R.id.mEditLabel);
		mPersonEditIconCImg = (CircleImageView) findViewById(R.id.mPersonEditIconCImg);
		mPersonNickNameEdt = (EditText) findViewById(R.id.mPersonNickNameEdt);
		mUserPhoneEdt = (EditText) findViewById(R.id.mUserPhoneEdt);
		mUserMarkEdt = (EditText) findViewById(R.id.mUserMarkEdt);
		mPersonEditSexLabel = (TextView) findViewById(R.id.mPersonEditSexLabel);
		mPersonEditIconLayout = (RelativeLayout) findViewById(R.id.mPersonEditIconLayout);
		mPersonEditSexLayout = (RelativeLayout) findViewById(R.id.mPersonEditSexLayout);

		mBackLabel.setOnClickListener(this);
		mEditLabel.setOnClickListener(this);
		mPersonEditIconLayout.setOnClickListener(this);
		mPersonEditSexLayout.setOnClickListener(this);
		refreshUserInfoUI(userInfo);
	}

	/**
	 * Copies the user's values into the widgets and seeds the sex field, so an unchanged form
	 * submits the stored sex.
	 */
	private void refreshUserInfoUI(DTOUser user) {
		mPersonNickNameEdt.setText(user.getUser_nick());
		// A null remark or phone leaves that field as the layout set it.
		if (user.getRemark() != null)
			mUserMarkEdt.setText(user.getRemark());
		if (user.getPhone() != null)
			mUserPhoneEdt.setText(user.getPhone());
		sex = user.getSex();
		// Any value other than 0 shows the second label, matching index 1 in the dialog items.
		if (user.getSex() == 0) {
			mPersonEditSexLabel.setText("男");
		} else {
			mPersonEditSexLabel.setText("女");
		}
		// When user_plat is 0 the avatar is joined to ServerUrl.COMMENT_IMAGE_ROOT; otherwise it
		// is loaded as given, and both use the inherited options.
		if (user.getUser_plat() == 0) {
			ImageLoader.getInstance().displayImage(
					ServerUrl.COMMENT_IMAGE_ROOT + user.getUser_avatar(),
					mPersonEditIconCImg, options);
		} else {
			ImageLoader.getInstance().displayImage(user.getUser_avatar(),
					mPersonEditIconCImg, options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mPersonEditIconLayout:
			// The picked image comes back through onActivityResult with this request code.
			photoService.openSystemPic(SystemPhotoService.FILE_IMAGE_CODE);
			break;
		case R.id.mPersonEditSexLayout:
			toChoiceSex(sex);
			break;
		case R.id.mBackLabel:
			finish();
			break;
		case R.id.mEditLabel:
			updateUserInfo();
			break;

		default:
			break;
		}
	}

	private void toChoiceSex(int sex) {
		DialogManager dialogManager = new DialogManager(this);
		final String[] items = { "男", "女" };

		dialog = dialogManager.createListDialog("选择性别", items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The qualified name writes the field, because the parameter of
						// toChoiceSex is also called sex and hides it.
						PersonInfoEditorActivity.this.sex = which;
						Trace.d("choice sex:" + which);
						mPersonEditSexLabel.setText(items[which]);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Stays null until an image is picked, and only then is a file part added to the upload.
	 */
	private String iconPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photoService turns the result into a file path; a null path leaves the avatar preview
		// and iconPath as they were.
		String path = photoService.onActivityResult(this, requestCode,
				resultCode, data);
		if (path != null) {
			// The 80 by 80 thumbnail is only the preview; the full file at path is what gets
			// uploaded.
			Bitmap bitmap = BitMapUtil.getImageThumbnail(path, 80, 80);
			iconPath = path;
			mPersonEditIconCImg.setImageBitmap(bitmap);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	private void updateUserInfo() {
		String nick = mPersonNickNameEdt.getText().toString().trim();
		String phone = mUserPhoneEdt.getText().toString().trim();
		String mark=mUserMarkEdt.getText().toString().trim();
		// Nickname is checked before phone, so only the first empty field is reported; an empty
		// remark is allowed.
		if (TextUtils.isEmpty(nick)) {
			showToast("昵称不能为空!");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("联系电话不能为空!");
		} else {
			showProgress("提交中");
			AsyncHttpClient client = new AsyncHttpClient();

			RequestParams params = new RequestParams();
			if(iconPath != null){
				try {
					params.put("file", new File(iconPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			params.put("token", MyApplication.getToken());
			params.put("userInfo.user_nick", nick);
			params.put("userInfo.sex", sex);
			params.put("userInfo.phone", phone);
			params.put("userInfo.remark", mark);
			client.post(ServerUrl.ACTION_USER_UPDATE, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int code, Header[] headers, byte[] content) {
							try {
								// Decodes the body with the platform default charset.
								String contentString = new String(content);

								JSONObject jo = new JSONObject(contentString);
								// The reply must carry a userInfo key; without it getString throws
								// JSONException, which is caught below and shown as a server
								// error.
								String userInfoString = jo.getString("userInfo");

								DTOUser user = JsonParser.deserializeFromJson(userInfoString,
										DTOUser.class);
								DTOUserController.addOrUpdate(user);
								// The login user is read back by id from the local store, not
								// taken straight from the parsed reply.
								MyApplication.setLoginUser(DTOUserController.queryById(user.getUser_id()));
								Trace.d("handleMessage:"+contentString);
								showToast("修改成功!");
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("服务器异常!");
							}
						}
						@Override
						public void onFailure(int code, Header[] headers,
								byte[] content, Throwable error) {
							error.printStackTrace();
							showToast("服务器异常!");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							closeProgress();
						}
					});
		}
	}

}
