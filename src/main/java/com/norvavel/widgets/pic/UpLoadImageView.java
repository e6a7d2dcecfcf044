/*
 * Shows images picked for upload in a five-column grid, with an add-button image as the last cell.
 * Images go in at the front of a LinkedList that the inner adapter reads directly. Changes made
 * through initializeData or addOneUpLoadImage only appear after notifyDataChanged. The host
 * forwards activity results to onActivityResult. A gallery file under 1,000,000 bytes becomes a
 * 70x70 thumbnail at once. A larger file is sent to a crop step whose output path is kept in
 * savePath. Every cell except the last has a delete icon that asks for confirmation before
 * removing its image.
 */
package com.norvavel.widgets.pic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.sys.SystemPhotoService;
import com.seldevo.shop.tool.BitMapUtil;
import com.seldevo.shop.tool.FileUtils;
import com.seldevo.shop2.R;
import com.norvavel.widgets.DensityUtil;

import java.io.File;
import java.util.LinkedList;

public class UpLoadImageView extends GridView {

	private Context context;
	private DataAdapter adapter;
	/**
	 * The adapter constructor appends the add-button entry here. getDatas returns this same list,
	 * add-button entry included.
	 */
	private LinkedList<UpLoadImage> images = new LinkedList<UpLoadImage>();
	private FileUtils fileUtils;
	/**
	 * Set only when a large image is sent to crop, and read back when the crop result arrives.
	 */
	private String savePath;

	public UpLoadImageView(Context context) {
		super(context);
		initializeView(context);
	}

	public UpLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public UpLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	private void initializeView(Context context) {
		this.context = context;
		fileUtils = new FileUtils();
		int horizontalSpacing = DensityUtil.dip2px(context, 10f);
		setGravity(Gravity.CENTER);
		setHorizontalSpacing(horizontalSpacing);
		setVerticalSpacing(horizontalSpacing);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setNumColumns(5);
		adapter = new DataAdapter();
		setAdapter(adapter);
	}

	/**
	 * Each element is put at the front, which reverses the given order. For example, passing [A,
	 * B] to a fresh view leaves [B, A, add]. The grid is not refreshed.
	 */
	public void initializeData(LinkedList<UpLoadImage> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				images.addFirst(datas.get(i));
			}
		}
	}

	public LinkedList<UpLoadImage> getDatas() {
		return images;
	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserting at the front keeps the add-button entry last. The grid is not refreshed.
	 */
	public void addOneUpLoadImage(UpLoadImage image) {
		images.addFirst(image);
	}

	/**
	 * Declared final because initializeView calls it during construction, so a subclass override
	 * would run before that subclass is initialised.
	 */
	@Override
	public final void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * 自定义适配器
	 * */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * This runs inside initializeView, before any images are supplied, so the add-button entry
		 * starts as the only element and stays at the tail.
		 */
		public DataAdapter() {
			images.add(getDefaultImg());
		}

		private UpLoadImage getDefaultImg() {
			BitmapDrawable bm = (BitmapDrawable) getResources().getDrawable(
					R.drawable.btn_add_click);
			Bitmap bitmap = bm.getBitmap();
			return new UpLoadImage(bitmap);
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_upload_image, null);
				holder.initializeView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initializeData(position);
			return convertView;
		}

	}

	/**
	 * The count includes the add-button entry, so it is one more than the number of picked images.
	 */
	public int dataSize() {
		return images.size();
	}

	class ViewHolder extends QBaseViewHolder implements OnClickListener {
		private ImageView mCommentPicItemImg;
		private ImageView mCommentDeleteItemImg;
		private int position;

		@Override
		public void initializeView(View view) {
			mCommentPicItemImg = (ImageView) view
					.findViewById(R.id.mCommentPicItemImg);
			mCommentDeleteItemImg = (ImageView) view
					.findViewById(R.id.mCommentDeleteItemImg);
			mCommentDeleteItemImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(int position) {
			this.position = position;
			UpLoadImage entity = images.get(position);
			mCommentPicItemImg.setImageBitmap(entity.bitmap);
			// The last cell is the add-button entry, so its delete icon is hidden. When no images
			// have been picked, position 0 is that cell.
			if (position == images.size() - 1) {
				mCommentDeleteItemImg.setVisibility(View.GONE);
			} else {
				mCommentDeleteItemImg.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// The image object is captured at click time rather than its position, so the removal
			// still hits it if the list shifts before confirming. The positive button only
			// dismisses; the negative button carries the removal.
			Dialog dialog = new AlertDialog.Builder(UpLoadImageView.this
					.getContext()).setTitle("删除图片")
					.setMessage("确定要删除吗")
					.setPositiveButton("取消", null)
					.setNegativeButton("确定",
							new MyOnclickListener(images.get(position)))
					.create();
			dialog.show();
		}

		/**
		 * 删除图片函数
		 * */
		private class MyOnclickListener implements
				DialogInterface.OnClickListener {

			private UpLoadImage image;

			public MyOnclickListener(UpLoadImage image) {
				this.image = image;
			}

			public void onClick(DialogInterface dialog, int which) {
				// UpLoadImage does not override equals, so this removes the entry by identity.
				images.remove(image);
				notifyDataChanged();
				dialog.dismiss();
			}

		}

	}
	/**
	 * 接收由主类处理activityResult传入的参数值
	 * @param data
	 * @param requestCode  请求标识
	 * @param responseCode 返回标识
	 * */
	public void onActivityResult(Activity activity,int requestCode,int responseCode,Intent data) {
		// Results that carry no intent are ignored.
		if (data != null) {
			SystemPhotoService photoService = new SystemPhotoService(activity);
			if (requestCode == SystemPhotoService.FILE_IMAGE_CODE) {
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.managedQuery(originalUri, proj, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				// For example, a 400,000-byte file goes straight into the grid as a 70x70
				// thumbnail, while a 2,000,000-byte file is sent to crop instead.
				if (new File(path).length() < 1000000) {
					Bitmap bitmap = BitMapUtil.getImageThumbnail(path, 70, 70);
					UpLoadImage image = new UpLoadImage(bitmap, path);
					addOneUpLoadImage(image);
					notifyDataChanged();
				} else {
					// The millisecond timestamp gives each crop output its own file name under the
					// SD card path.
					savePath = fileUtils.getSdCardPath() + "/"
							+ System.currentTimeMillis() + ".jpg";
					photoService.startPhotoZoom(originalUri, savePath);
				}
			} else if (requestCode == SystemPhotoService.SYSTEM_CROP) {
				// Reads savePath from the field set in the FILE_IMAGE_CODE branch, so that result
				// must arrive on this same instance.
				Bitmap bitmap = BitMapUtil
						.getImageThumbnail(savePath, 70, 70);
				UpLoadImage image = new UpLoadImage(bitmap, savePath);
				addOneUpLoadImage(image);
				notifyDataChanged();
			}
		}
	}


	/***
	 * 显示对象
	 * */
	public static class UpLoadImage {
		/**
		 * The bitmap is the thumbnail drawn in the grid. uploadPath is the source file path; the
		 * one-argument constructor leaves it null, as for the add-button entry.
		 */
		public Bitmap bitmap;
		public String uploadPath;

		public UpLoadImage(Bitmap bitmap, String uploadPath) {
			this.bitmap = bitmap;
			this.uploadPath = uploadPath;
		}

		public UpLoadImage(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}
	

}
