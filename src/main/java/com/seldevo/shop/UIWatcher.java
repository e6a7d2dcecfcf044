/*
 * Base Observer that turns a DataChanger broadcast into onSuccess or onFailure for the UserAction
 * it answers.
 */
package com.seldevo.shop;

import com.cynetro.exception.AppException;

import java.util.Observable;
import java.util.Observer;

public abstract class UIWatcher implements Observer {
	
	@Override
	public void update(Observable observable, Object data) {
		// onComplete runs for every broadcast, even one whose data is not a ResponseEntity; such
		// data then reaches neither callback.
		onComplete();
		if(data instanceof ResponseEntity){
			ResponseEntity responseEntity = (ResponseEntity) data;
			Object resonpseObj = responseEntity.getResonpseObj();
			if(resonpseObj instanceof AppException){
				onFailure(responseEntity.getUserAction(),(AppException)resonpseObj);
			}else{
				onSuccess(responseEntity.getUserAction(),resonpseObj);
			}	
		}
	}
	
	
	public void onComplete(){};
	public abstract void onSuccess(UserAction userAction,Object t);
	public abstract void onFailure(UserAction userAction,AppException e);
}
