package com.seldevo.shop;

import java.util.Observable;

/**
 * 数据变化监听器
 */
public class DataChanger extends Observable{
	private static DataChanger mInstance;
	
	private DataChanger() {
	}
	
	public static DataChanger getIntance(){
		if(mInstance==null){
			mInstance = new DataChanger();
		}
		return mInstance;
	}
	
	/**
	 * Observable only notifies after setChanged(). notifyObservers() then clears the flag, so each
	 * call reaches every observer once.
	 */
	public void notifyDataChanged(Object data) {
        setChanged(); 
        notifyObservers(data); // trigger the update() method in all following classes that are observers
    }
}
