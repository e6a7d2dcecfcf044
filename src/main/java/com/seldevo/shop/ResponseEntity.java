/*
 * Pairs a UserAction with the result of that action, so a UIWatcher can tell which request a
 * broadcast answers. A result that is an AppException counts as a failure.
 */
package com.seldevo.shop;

public class ResponseEntity {
	private UserAction userAction;
	private Object resonpseObj;
	
	public static ResponseEntity getInstance(UserAction userAction,Object resonpseObj){
		
		return new ResponseEntity(userAction, resonpseObj);
	}
	
	public ResponseEntity(UserAction userAction, Object resonpseObj) {
		this.userAction = userAction;
		this.resonpseObj = resonpseObj;
	}
	
	public UserAction getUserAction() {
		return userAction;
	}

	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

	public Object getResonpseObj() {
		return resonpseObj;
	}

	public void setResonpseObj(Object resonpseObj) {
		this.resonpseObj = resonpseObj;
	}

	
}
