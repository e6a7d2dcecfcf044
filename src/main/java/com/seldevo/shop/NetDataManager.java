/*
 * Gives callers one entry point to the shared DataChanger observable. handleResponse broadcasts a
 * result to every registered Observer, for example a UIWatcher. An observer stays registered until
 * it is removed.
 */
package com.seldevo.shop;

import java.util.Observer;

public class NetDataManager {
	private static NetDataManager mInstance;
	
	private NetDataManager() {
	}
	
	public static NetDataManager getIntance(){
		if(mInstance==null){
			mInstance = new NetDataManager();
		}
		return mInstance;
	}
	
	public void handleResponse(Object data){
		DataChanger.getIntance().notifyDataChanged(data);
	}

	public void addObserver(Observer observer){
		DataChanger.getIntance().addObserver(observer);
	}
	
	public void removeObserver(Observer observer){
		DataChanger.getIntance().deleteObserver(observer);
	}
	
	public void removeAllObserver(){
        // Removes every observer, including those registered by other screens.
        DataChanger.getIntance().deleteObservers();
	}
}
