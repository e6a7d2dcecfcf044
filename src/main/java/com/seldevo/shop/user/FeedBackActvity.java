/*
 * Collects feedback text and submits it through UserService.commitFeedback; the title field is
 * hidden, so only the content is sent. A click on the commit label trims the content, rejects it
 * if empty, shows progress, and closes the screen on success or shows a network-error toast and
 * stays on failure.
 */
package com.seldevo.shop.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.shop.user.service.UserService;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.cynetro.exception.AppException;
import com.cynetro.net.callback.StringCallBack;
import com.cynetro.net.util.Trace;

public class FeedBackActvity extends BaseTitleActivity implements View.OnClickListener {

	private EditText mPersonFeedBackTitleEdt;
	private EditText mPersonFeedBackContentEdt;
	private TextView mFeedBackCommitLabel;

	private UserService userService;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_personl_feedback);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		userService = new UserService(this);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("意见反馈");
		mPersonFeedBackTitleEdt = (EditText) findViewById(R.id.mPersonFeedBackTitleEdt);
		mPersonFeedBackTitleEdt.setVisibility(View.GONE);
		mPersonFeedBackContentEdt = (EditText) findViewById(R.id.mPersonFeedBackContentEdt);

		mFeedBackCommitLabel = (TextView) findViewById(R.id.mFeedBackCommitLabel);

		// The commit label is the only view with this listener, so onClick does not check the view
		// id.
		mFeedBackCommitLabel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String content = getText(mPersonFeedBackContentEdt);
		// Because getText trims, input made only of spaces counts as empty and is never sent.
		if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空!");
		} else {
			showProgress("提交中...");
			userService.commitFeedback(content, new StringCallBack(){

				@Override
				public void onSucess(String result) {
					Trace.d("onSucess:" + result);
					showToast("已提交反馈信息,谢谢参与!");
					finish();
					closeProgress();
				}

				@Override
				public void onFailure(AppException appException) {
					appException.printStackTrace();
					showToast("网络异常!");
					closeProgress();
				}
			});
			
		}
		

	}

	/**
	 * Trims leading and trailing whitespace, so "  ok " is sent as "ok".
	 */
	public String getText(EditText edt) {
		return edt.getText().toString().trim();
	}
}
