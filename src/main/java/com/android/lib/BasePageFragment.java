/*
 * Fragment base that loads data lazily: fetchData runs once the view exists (onActivityCreated)
 * and the fragment is visible to the user (setUserVisibleHint), in whichever order those two
 * arrive. After that, isDataInitialized blocks further loads unless preFetchData(true) is called.
 */
package com.android.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynetro.net.util.Trace;

public abstract class BasePageFragment extends Fragment {

	protected boolean isVisibleToUser;
	protected boolean isViewInitialized;//view是否初始化
	protected boolean isDataInitialized;//数据是否初始化过了
	protected LocalBroadcastManager lbm;//本地广播管理
	protected Gson gson=new Gson();//解析json
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Trace.i("onCreate");
		lbm = LocalBroadcastManager.getInstance(getActivity());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Trace.i("onStart");
		
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Trace.i(":onActivityCreated ");
        isViewInitialized = true;
        preFetchData();
       
    }
	
	/**
	 * 预加载数据
	 */
	private void preFetchData(){
		preFetchData(false);
	}
	/**
	 * 预加载数据
	 * @param forceUpdate 将无视是否已加载过，强制重新加载数据
	 */
	public void preFetchData(boolean forceUpdate){
		  // For example, a pager may call setUserVisibleHint(true) before the view exists, and
		  // then nothing runs; onActivityCreated later sets isViewInitialized and this test
		  // passes. forceUpdate only skips the already-loaded check and still needs visibility and
		  // a view.
		  if (isViewInitialized && isVisibleToUser && (!isDataInitialized || forceUpdate)) {  
			    Trace.d("------->fetchData:");
			    fetchData();   
			    // The flag is set after fetchData returns, so an exception thrown from fetchData
			    // leaves it false.
			    isDataInitialized=true;
	        }else if(isDataInitialized){
	        	Trace.d("isDataInitialized加载过");
	        }
	}
	
	/**
	 * 加载数据<br/>
	 * 请在此进行数据的获取，这个方法仅仅会在当前fragment可见 且当前加载数据未初始化才会调用<br/>
	 * 如果想要强制重新加载，请调用preFetchData(boolean forceUpdate)并传入true
	 */
	public abstract void fetchData();		
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Trace.d(":setUserVisibleHint " +isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if(isVisibleToUser){
			preFetchData();	
		}
	}
	
	public void showToast(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

}
