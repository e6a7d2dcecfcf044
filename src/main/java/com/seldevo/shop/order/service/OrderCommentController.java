/*
 * Fetches shop comments from the server asynchronously and reports them through UpdateUI
 * callbacks. Each method builds a Request for a fixed ServerUrl action, sets the shop id
 * parameter, attaches a JsonCallBack that unwraps a JsonMsgBean, then calls execute. A SUCCESS
 * header code yields the body, an ERROR code yields onSuccess(null), and any other code becomes an
 * AppException carrying the header message. Transport failures are passed through unchanged.
 */
package com.seldevo.shop.order.service;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.order.entity.DTOCommentList;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.resonpse.ResponseHeader;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShopComment;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;

import java.util.ArrayList;

public class OrderCommentController {

	/**
	 * 根据商家id 获取店铺的评论量	以及评论内容
	 * */
	public void getAllCommentByUid(String shopId,final UpdateUI<DTOCommentList> updateUI) {
		Request request = new Request(
				ServerUrl.ACTION_SHOP_ALL_COMMENT);
		request.setRequestParameter("shopComment.shop_id", shopId);
		request.setCallBack(new JsonCallBack<JsonMsgBean<DTOCommentList>>() {

			@Override
			public void onSucess(JsonMsgBean<DTOCommentList> result) {
				ResponseHeader responseHeader=result.getResponseHeader();
				if(responseHeader.getResponseCode()==ResponseCode.SUCCESS){
					DTOCommentList responseBody=result.getResponseBody();
					updateUI.onSuccess(responseBody);
				}else if(responseHeader.getResponseCode()==ResponseCode.ERROR){
					// ERROR is reported as a success with a null body, so callers must null-check
					// the result instead of relying on onFailure.
					updateUI.onSuccess(null);
				}else{
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, responseHeader.getMessage()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 根据商家id与评论类型  获取到相应类型的 评论
	 * */
	public void getAllCommentByUidAndLv(String shopId, Integer lv,final UpdateUI<ArrayList<DTOShopComment>> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_ALL_COMMENT_PJ);
		request.setRequestParameter("shopComment.shop_id", shopId);
		// When lv is null, no comment_lv parameter is sent and the server receives only the shop
		// id. Otherwise the value is sent as text, so lv 2 becomes "2".
		if(lv!=null) {
			request.setRequestParameter("shopComment.comment_lv", lv + "");
		}
		request.setCallBack(new JsonCallBack<JsonMsgBean<ArrayList<DTOShopComment>>>() {

			@Override
			public void onSucess(JsonMsgBean<ArrayList<DTOShopComment>> result) {
				ResponseHeader responseHeader=result.getResponseHeader();
				if(responseHeader.getResponseCode()==ResponseCode.SUCCESS){
					ArrayList<DTOShopComment> responseBody=result.getResponseBody();
					updateUI.onSuccess(responseBody);
				}else if(responseHeader.getResponseCode()==ResponseCode.ERROR){
					updateUI.onSuccess(null);
				}else{
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, responseHeader.getMessage()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}
}
