/*
 * Lists the user's delivery addresses fetched through AddressController and lets the user add,
 * edit, pick or delete one. The intent extra "address_manager" decides what a tap does: -1 (also
 * the default) opens the editor, and 0 hands the tapped address back to the caller and closes.
 * Adding and editing both start AddressEditorActivity for a result, and any return from it reloads
 * the whole list. A long press asks for confirmation and then deletes through the controller,
 * dropping the row locally only when the server reports success.
 */
package com.seldevo.shop.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.user.entity.DTOUserDspt;
import com.seldevo.shop.user.service.AddressController;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.cynetro.exception.AppException;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseTitleListActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private Button mAddressAddBtn;
	private AddressController controller;
	/**
	 * Holds the "address_manager" extra and is compared with choice and open_editor in
	 * onItemClick; any other value makes a tap do nothing.
	 */
	private int manager;
	
	public static final int choice=0;
	public static final int open_editor=-1;
	/**
	 * Read from the "id" extra, -1 when absent; compared with each row's dsptId only to write a
	 * trace line.
	 */
	private int selectedId;
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_address);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		manager=getIntent().getIntExtra("address_manager", -1);
		selectedId=getIntent().getIntExtra("id", -1);
		controller=new AddressController();
	}

	@Override
	public void initializeView() {
		super.initializeView();
		// With pulling disabled, the list reloads only when the screen starts and after the editor
		// returns.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefresh.getRefreshableView().setOnItemLongClickListener(this);
		mAddressAddBtn=(Button) findViewById(R.id.mAddressAddBtn);
		mAddressAddBtn.setOnClickListener(this);
		
		loadUserDsptByUserId();
	}
	
	/**
	 * Shows progress, then replaces the contents of modules with the fetched list; a null list
	 * leaves the current rows, and a failure shows the exception message.
	 */
	private void loadUserDsptByUserId(){
		showProgress("加载中...");
		controller.findAddressesByUId(new UpdateUI<ArrayList<DTOUserDspt>>() {
			
			@Override
			public void onSuccess(ArrayList<DTOUserDspt> data) {
				closeProgress();
				if(data!=null){
					// Clearing before addAll keeps repeated reloads from duplicating rows.
					modules.clear();
					modules.addAll(data);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(AppException appException) {
				closeProgress();
				showToast(appException.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mAddressAddBtn:
			add();
			break;
		}
	}

	private void add(){
		Intent intent=new Intent(this, AddressEditorActivity.class);
		intent.putExtra("title", "新增收货地址");
		intent.putExtra("address_manager", AddressEditorActivity.ADD);
		// Request code 200 is not checked on return, because onActivityResult reloads for every
		// result.
		startActivityForResult(intent, 200);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, so even a cancelled editor triggers a fresh
		// fetch.
		loadUserDsptByUserId();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DTOUserDspt dspt=(DTOUserDspt) parent.getAdapter().getItem(position);
		switch (manager) {
		case open_editor:
			openEditor(dspt);
			break;
		case choice:
			choice(dspt);
			break;
		}
		
	}

	private void openEditor(DTOUserDspt dspt){
		Intent intent=new Intent(this, AddressEditorActivity.class);
		intent.putExtra("title", "编辑收货地址");
		intent.putExtra("address_manager", AddressEditorActivity.UPDATE);
		// Putting the entity in an Intent extra requires DTOUserDspt to be Serializable or
		// Parcelable.
		intent.putExtra("data", dspt);
		startActivityForResult(intent, 201);
	}
	private void choice(DTOUserDspt dspt){
		Intent data=new Intent();
		data.putExtra("data", dspt);
		// Result code 200 with the picked address under "data" is what the calling screen
		// receives.
		setResult(200, data);
		finish();
	}
	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		Viewholder hodler=null;
		if (convertView != null&&convertView.getTag()!=null) {
			hodler = (Viewholder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.layout_shop_address_item, null);
			hodler = new Viewholder();
			hodler.initializeView(convertView);
			convertView.setTag(hodler);
		}
		hodler.initializeData(position);
		return convertView;
	}

	/**
	 * dspt is public so the long-press handler can read the row's address straight from the view
	 * tag.
	 */
	class Viewholder extends QBaseViewHolder {

		private TextView mReceiverNameLabel;
		private TextView mReceiverAddressLabel;
		private TextView mReceiverPhoneLabel;
		private ImageView mStateImg;
		
		public DTOUserDspt dspt;
		@Override
		public void initializeView(View view) {
			mReceiverNameLabel = (TextView) view.findViewById(R.id.mReceiverNameLabel);
			mReceiverPhoneLabel = (TextView) view.findViewById(R.id.mReceiverPhoneLabel);
			mReceiverAddressLabel = (TextView) view.findViewById(R.id.mReceiverAddressLabel);
			mStateImg=(ImageView) view.findViewById(R.id.mStateImg);
		}
		@Override
		public void initializeData(int position) {
			dspt = (DTOUserDspt) modules.get(position);
			mReceiverNameLabel.setText(dspt.getDsptName());
			// Every occurrence of the fixed marker string is removed from the address before it is
			// shown.
			mReceiverAddressLabel.setText(dspt.getDsptAddress().replace("$^&*$-", ""));
			mReceiverPhoneLabel.setText(dspt.getDsptTel());
			// Matching the selected id only logs; the row's image is not changed here.
			if(selectedId==dspt.getDsptId()){
				Trace.d("更换图片:收货地址:"+dspt.getDsptAddress());
			}
		}
	}
	
	/**
	 * Sends the id as a string; true removes this very object from modules, since the holder's
	 * dspt came from there, while false or an exception only shows a toast.
	 */
	private void deleteAddress(final DTOUserDspt dspt){
		showProgress("删除中..");
		controller.deleteAddress(dspt.getDsptId()+"", new UpdateUI<Boolean>(){

			@Override
			public void onSuccess(Boolean data) {
				closeProgress();
				if(data){
					modules.remove(dspt);
					mAdapter.notifyDataSetChanged();
					showToast("删除成功");
				}else{
					showToast("删除失败");
				}
			}

			@Override
			public void onFailure(AppException appException) {
				closeProgress();
				showToast("异常");
			}
			
		});
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag was set in getAdapterViewAtPosition, so holder.dspt is the address bound to the
		// pressed row.
		final Viewholder holder=(Viewholder) view.getTag();
		new AlertDialog.Builder(this).setTitle("刪除提示").setMessage("确定删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAddress(holder.dspt);
			}
		}).setNegativeButton("取消", null).show();
		// Returning true consumes the long press, so a normal item click does not also fire.
		return true;
	}

}
