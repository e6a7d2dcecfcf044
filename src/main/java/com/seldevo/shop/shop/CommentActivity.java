/*
 * Lets the user review an item from an order. It shows the order detail passed as
 * "shopdetail_entity" and collects review text, a rating and pictures. doComment checks the input
 * and sends the review through ShopService. On success, upLoadImage posts the chosen pictures on a
 * background thread, tagged with the returned comment id. It reports back through mHandler, which
 * closes the progress dialog and then either finishes the screen or shows an error. Pictures are
 * chosen through UpLoadImageView, whose last cell opens the system picker; results return via
 * onActivityResult.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.sys.SystemPhotoService;
import com.seldevo.shop.tool.UploadUtils;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.norvavel.widgets.pic.UpLoadImageView;
import com.cynetro.exception.AppException;

import java.io.File;
import java.util.LinkedList;

public class CommentActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private UpLoadImageView mCommentPicGv;
	
	private SystemPhotoService photoService;
	private EditText mCommentContentEdt;
	private ImageView mShopPicImg;
	private TextView mOrderStateLabel;
	private TextView mOrderCompleteLabel;
	private TextView mShopPriceLabel;
	private TextView mShopNameLabel;
	private ShopOrderDetail shopDetail;
	
	private RadioGroup mCommentRg;
	
	private ShopService shopService;

	@Override
	public void setContentView() {
		super.setContentView(R.layout.activity_comment1);
	}
	
	@Override
	public void initializeData() {
		super.initializeData();
		
		// This value must be present. initializeCommentUI, doComment and toShopDetail all use it
		// without checking for null.
		shopDetail = (ShopOrderDetail) getIntent().getSerializableExtra("shopdetail_entity");

		photoService = new SystemPhotoService(CommentActivity.this);
		
		shopService = new ShopService();
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("评价订单");
		
		mCommentRg = (RadioGroup) this.findViewById(R.id.mCommentRg);
		mCommentContentEdt = (EditText) this.findViewById(R.id.mCommentContentEdt);
		mShopPicImg = (ImageView) this.findViewById(R.id.mShopPicImg);
		mOrderStateLabel = (TextView) this.findViewById(R.id.mOrderStateLabel);
		mOrderCompleteLabel = (TextView) this.findViewById(R.id.mOrderCompleteLabel);
		mShopPriceLabel = (TextView) this.findViewById(R.id.mShopPriceLabel);
		mShopNameLabel = (TextView) this.findViewById(R.id.mShopNameLabel);
		
		mShopPicImg.setOnClickListener(CommentActivity.this);
		
		mCommentPicGv = (UpLoadImageView) this.findViewById(R.id.mCommentUpImageView);
		mCommentPicGv.setOnItemClickListener(CommentActivity.this);
		initializeCommentUI(shopDetail);
	}
	
	private void initializeCommentUI(ShopOrderDetail shopOrderDetail) {
		
		/**
		 * 设置shop价格
		 */
		mShopPriceLabel.setText("￥"+shopOrderDetail.getShopPrice());
		/**
		 * 设置shop名称
		 */
		mShopNameLabel.setText(shopOrderDetail.getShopName());
		/**
		 * 完成时间
		 */
		mOrderCompleteLabel.setText(shopOrderDetail.getUpdateTime());
		/**
		 * 设置txt状态
		 */
		mOrderStateLabel.setText("待评价");
		
		/**
		 * 设置shop图片
		 */
		imageLoader.displayImage(ServerUrl.IMAGE_ROOT + shopOrderDetail.getShopImage(), mShopPicImg,options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The last position in the grid is treated as the add-picture cell. With two pictures plus
		// that cell, tapping position 2 opens the picker.
		if (position == (mCommentPicGv.dataSize()-1)) {
			
			photoService.openSystemPic(0);			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The picker result is passed on to the grid so it can add the chosen picture.
		mCommentPicGv.onActivityResult(this, requestCode, resultCode, data);
	}
	
	
	public void doComment(View v) {
		
		/**
		 * 判断输入字符
		 */
		String content = mCommentContentEdt.getText().toString().trim();
		// The check uses the trimmed length, so nine characters padded with spaces are still
		// rejected.
		if (content.length()<10) {
			showToast("评价不能小于10个字");
			return;
		}
		
		/**
		 * 获取评分
		 */
		String lv = ""; 
		// radio0 maps to "2", radio1 to "1" and radio2 to "0". If no button is checked, lv stays
		// empty and the review is still sent.
		int id = mCommentRg.getCheckedRadioButtonId();
		switch (id) {
		case R.id.radio0:
			lv = "2";
			break;
		case R.id.radio1:
			lv = "1";
			break;
		case R.id.radio2:
			lv = "0";
			break;
		default:
			break;
		}	
		
		// The progress dialog stays open through the picture upload. It is closed only in
		// onFailure or in mHandler.
		showProgress("提交中");
		/**
		 * 提交评论
		 */
		shopService.appraiseShop(shopDetail.getShopId()+"", shopDetail.getOrderId()+"", shopDetail.getDetailId()+"", lv, content, new UpdateUI<String>() {
			
			@Override
			public void onSuccess(String data) {
				
				/**
				 * 上传图片   data是订单评论ID
				 */
				upLoadImage(data);
			}
			
			@Override
			public void onFailure(AppException appException) {
				
				closeProgress();
				// Errors with IllegalArgumentException status show the exception's own message;
				// every other failure shows a generic busy message.
				if (appException.getStatu() == AppException.ExceptionStatu.IllegalArgumentException) {
					showToast(appException.getMessage());
				}else{
					showToast("系统繁忙，请稍后再试!");
				}
				
			}
		});
		
	}
	
	/**
	 * 循环上传图片
	 * @param commentId 评论ID
	 */
	public void upLoadImage(final String commentId) {
		
		final LinkedList<UpLoadImageView.UpLoadImage> datas = mCommentPicGv.getDatas();
		
		new Thread() {@Override
		public void run() {
			
			try {
				// The loop stops one short of dataSize() to skip the add cell. With no pictures
				// chosen it uploads nothing and still reports success. The commentId and token go
				// in the query string.
				for (int i = 0; i < mCommentPicGv.dataSize()-1; i++) {
					UpLoadImageView.UpLoadImage image = datas.get(i);
					
					UploadUtils.uploadFile(new File(image.uploadPath), ServerUrl.ACTION_SHOP_UPLOAD_PJ_IMAGE + "?shopCommentImage.commentId="
							+commentId+"&token="+MyApplication.getToken());
				}
				// Reached only after every upload returns without throwing. The first exception
				// stops the loop and sends 1 instead, so pictures after it are not sent.
				mHandler.sendEmptyMessage(0);
				
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
			
		}}.start();
		
	}
	/**
	 * This Handler is created while the activity is being built, so handleMessage runs on that
	 * thread. That lets the upload thread's result update the UI.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			switch (msg.what) {
			case 0:
				showToast("评价成功!");
				finish();
				break;
			case 1:
				showToast("网络不稳定，请稍后再试!");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.mShopPicImg:
			toShopDetail();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 商品详情
	 */
	private void toShopDetail() {
		// Opens the detail screen for this order's item, passing its id as a string.
		ShopIntent.getInstance().toShopDetailActivity(this, shopDetail.getShopId() + "");
	}

}
