/*
 * Sends the app's product requests to the server and relays each outcome to a caller-supplied
 * UpdateUI. Every method builds a Request for one ServerUrl action, sets form parameters, attaches
 * a callback and calls execute, except the shorter findShopListByNet overload, which delegates.
 * Most replies typed as JsonMsgBean are judged by their header code, where SUCCESS passes the body
 * or true and ERROR maps to null, false or a toast; replies typed otherwise go straight through.
 * Calls tied to a user add MyApplication.getToken() as "token". Only findIndexData caches, keyed
 * by its request URL, with RefreshManager deciding whether the stored copy may be reused.
 */
package com.seldevo.shop.shop.service;

import android.content.Context;
import android.widget.Toast;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.db.DTODataCache;
import com.seldevo.shop.db.DataCacheController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.index.entity.IndexThemeTemplate;
import com.seldevo.shop.index.entity.ShopIndex;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.resonpse.ResponseHeader;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.ToastUtil;
import com.seldevo.shop.user.entity.DTOCollect;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.callback.StringCallBack;
import com.cynetro.net.util.JsonParser;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对商品的处理
 */
public class ShopService {

	/**
	 * 获取商品
	 * 
	 * @param shopTypeId
	 *            商品类型ID
	 * @param shopIndex
	 *            分类id(如风格主题分类id等等)
	 * @param currentPage
	 *            当前页数
	 * @param pageSize
	 *            每页显示数
	 * @param brandId
	 *            品牌id
	 * @param shop_name
	 *            商品名称
	 * @param updateUI
	 */
	public void findShopListByNet(String shopTypeId, String shopIndex,
			String currentPage, String pageSize, String brandId,
			String shop_name, final UpdateUI<ArrayList<DTOShop>> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_INFO_LIST);

		// Only this query and appraiseShop switch the encoder on; both send free text, a product
		// name here and a comment body there.
		request.setEncoder(true);
		// The name, brand and type filters are added only when non-null, whereas shopIndex and the
		// paging values are always set.
		if (shop_name != null) {
			request.setRequestParameter("shop.shop_name", shop_name);
		}
		// Both paging values are already Strings, so appending "" changes nothing except turning
		// null into the text "null".
		request.setRequestParameter("pageNum", currentPage + "");
		request.setRequestParameter("numPerPage", pageSize + "");
		request.setRequestParameter("shop.index", shopIndex);
		if (brandId != null) {
			request.setRequestParameter("shop.brand_id.brand_id", brandId);
		}
		if (shopTypeId != null) {
			request.setRequestParameter("shop.shop_type_id.type_id",
					shopTypeId);
		}
		request.setCallBack(new JsonCallBack<JsonMsgBean<ArrayList<DTOShop>>>() {

			@Override
			public void onSucess(JsonMsgBean<ArrayList<DTOShop>> result) {
				ResponseHeader responseHeader = result.getResponseHeader();
				// SUCCESS hands over the list; ERROR calls onSuccess(null), so callers must handle
				// a null list rather than expect onFailure; any other code reaches neither
				// callback.
				if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
					updateUI.onSuccess(result.getResponseBody());
				} else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
					updateUI.onSuccess(null);
				}
			}

			@Override
			public void onFailure(AppException result) {
				// Transport failures pass straight through, unlike the ERROR branch above.
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 获取商品
	 * 
	 * @param shopTypeId
	 *            商品类型ID
	 * @param shopIndex
	 *            分类id(如风格主题分类id等等)
	 * @param currentPage
	 *            当前页数
	 * @param pageSize
	 *            每页显示数
	 * @param brandId
	 *            品牌id
	 * @param updateUI
	 */
	public void findShopListByNet(String shopTypeId, String shopIndex,
			String currentPage, String pageSize, String brandId,
			final UpdateUI<ArrayList<DTOShop>> updateUI) {
		// Passing null as the name leaves "shop.shop_name" out of the request.
		this.findShopListByNet(shopTypeId, shopIndex, currentPage, pageSize,
				brandId, null, updateUI);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param shop_id
	 * @param updateUI
	 */
	public void findShopDetailInfoByNet(final Context context, String shop_id,
			final UpdateUI<DTOShop> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_DETAIL_INFO);
		request.setRequestParameter("shop.shop_id", shop_id);
		request.setCallBack(new JsonCallBack<JsonMsgBean<DTOShop>>() {

			@Override
			public void onSucess(JsonMsgBean<DTOShop> result) {
				ResponseHeader responseHeader = result.getResponseHeader();
				if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
					updateUI.onSuccess(result.getResponseBody());
				} else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
					// On ERROR the caller's UpdateUI is never called; instead the shared progress
					// dialog is closed and a long toast is shown through context, the only use of
					// that parameter.
					ProgressDialogUtils.closeProgressDialog();
					Trace.d("not receiver data");
					ToastUtil.showTextToast(context, "该商品已下架", Toast.LENGTH_LONG);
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
	 * 收藏商品
	 * 
	 * @param user_id
	 * @param shop_id
	 * @param updateUI
	 */
	public void collectShopByNet(String user_id, String shop_id,
			final UpdateUI<Boolean> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_COLLECT);
		// The token is read at call time, so a logged-out session sends whatever getToken returns.
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopCollection.user_id", user_id);
		request.setRequestParameter("shopCollection.shop_id", shop_id);
		request.setCallBack(new JsonCallBack<JsonMsgBean<Boolean>>() {
			@Override
			public void onSucess(JsonMsgBean<Boolean> result) {
				ResponseHeader responseHeader = result.getResponseHeader();
				// Three outcomes: SUCCESS reports true, ERROR reports false, and any other code
				// becomes an OrtherException carrying the server's message.
				if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
					updateUI.onSuccess(true);
				} else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
					updateUI.onSuccess(false);
				} else {
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, responseHeader.getMessage()));
				}
				// Logged after every header branch, including the failure one.
				Trace.d("收藏結果：" + responseHeader.getMessage());
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();

	}

	/**
	 * 取消收藏商品
	 * 
	 * @param user_id
	 * @param shop_id
	 * @param updateUI
	 */
	public void canclCollectShopByNet(String user_id, String shop_id,
			final UpdateUI<Boolean> updateUI) {
		// Mirrors collectShopByNet with a different action and no result logging.
		Request request = new Request(ServerUrl.ACTION_SHOP_CANCL_COLLECT);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopCollection.user_id", user_id);
		request.setRequestParameter("shopCollection.shop_id", shop_id);
		request.setCallBack(new JsonCallBack<JsonMsgBean<Boolean>>() {
			@Override
			public void onSucess(JsonMsgBean<Boolean> result) {
				ResponseHeader responseHeader = result.getResponseHeader();
				if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
					updateUI.onSuccess(true);
				} else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
					updateUI.onSuccess(false);
				} else {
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

	/**
	 * 查询商品是否已经收藏
	 * 
	 * @param user_id
	 * @param shop_id
	 * @param updateUI
	 */
	public void selectIsCollection(String user_id, String shop_id,
			final UpdateUI<Boolean> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_SELECT_ISCOLLETION);
		// Unlike the other token-bearing calls, this one omits the token when none is stored, so
		// the check can still be sent before login.
		if (MyApplication.getToken() != null) {
			request.setRequestParameter("token", MyApplication.getToken());
		}
		request.setRequestParameter("shopCollection.user_id", user_id);
		request.setRequestParameter("shopCollection.shop_id", shop_id);
		// The body type is String but it is never read; only the header code decides, SUCCESS
		// meaning collected and ERROR meaning not.
		request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {
			@Override
			public void onSucess(JsonMsgBean<String> result) {

				ResponseHeader responseHeader = result.getResponseHeader();
				if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
					updateUI.onSuccess(true);
				} else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
					updateUI.onSuccess(false);
				} else {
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

	/**
	 * 查询收藏的商品
	 * 
	 * @param currentPage
	 *            当前页数
	 * @param pageSize
	 *            每页显示数
	 * @param updateUI
	 */
	public void selectCollectShops(String currentPage, String pageSize,
			final UpdateUI<ArrayList<DTOCollect>> updateUI) {

		Request request = new Request(ServerUrl.ACTION_SHOP_COLLECT_LIST);
		// The user id comes from the logged-in user rather than a parameter, so the list always
		// belongs to the current login.
		request.setRequestParameter("shopCollection.user_id", ""
				+ MyApplication.getLoginUser().getUser_id());
		request.setRequestParameter("pageNum", currentPage);

		request.setRequestParameter("numPerPage", pageSize);
		request.setCallBack(new JsonCallBack<JsonMsgBean<ArrayList<DTOCollect>>>() {

			@Override
			public void onSucess(JsonMsgBean<ArrayList<DTOCollect>> result) {

				// The header code is not checked here; the body goes to onSuccess as is, whatever
				// code the server reported.
				updateUI.onSuccess(result.getResponseBody());

			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 获取主页数据
	 * 
	 * @param updateUI
	 */
	public void findIndexData(final UpdateUI<ShopIndex> updateUI) {
		// Declared final so the callback can use request.url as the cache key in all three of its
		// cache hooks.
		final Request request = new Request(ServerUrl.ACTION_INDEX);
		// The reply is parsed straight into ShopIndex, with no JsonMsgBean header to check.
		request.setCallBack(new JsonCallBack<ShopIndex>() {
			@Override
			public ShopIndex preRequest() {
				ShopIndex shopIndex = null;
				// Reuses the cached copy only when RefreshManager refuses a refresh for this URL;
				// when a refresh is allowed or nothing is stored, it returns null.
				boolean canRefresh = RefreshManager.getInstance()
						.canBeRefresh(request.url);
				if (!canRefresh) {
					DTODataCache cahce = DataCacheController
							.queryById(request.url);
					if (cahce != null) {
						shopIndex = JsonParser.deserializeFromJson(
								cahce.getJsonContent(), ShopIndex.class);
					}
				}
				return shopIndex;
			}

			@Override
			public void onSucess(ShopIndex result) {

				updateUI.onSuccess(result);
			}

			@Override
			public void postRequest(ShopIndex result) {
				// Serializes the fresh result back to JSON and stores it under the URL, replacing
				// any earlier copy.
				DTODataCache dataCache = DTODataCache.getInstance(request.url,
						JsonParser.serializeToJson(result));
				DataCacheController.addOrUpdate(dataCache);
			}

			@Override
			public void onFailure(AppException result) {
				// On a network failure the cached copy is used whatever RefreshManager says, so
				// stale data beats an error; only with no cache does the failure reach the caller.
				DTODataCache cahce = DataCacheController.queryById(request.url);
				if (cahce != null) {
					updateUI.onSuccess(JsonParser.deserializeFromJson(
							cahce.getJsonContent(), ShopIndex.class));
				} else {
					updateUI.onFailure(result);
				}
			}
		});
		request.execute();
	}

	/**
	 * 获取所有主题
	 * 
	 * @param updateUI
	 */
	public void findAllZhuTi(final UpdateUI<ArrayList<IndexThemeTemplate>> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_ALL_ZHUTI);
		// Raw list with no header, passed on unchecked.
		request.setCallBack(new JsonCallBack<ArrayList<IndexThemeTemplate>>() {

			@Override
			public void onSucess(ArrayList<IndexThemeTemplate> result) {
				updateUI.onSuccess(result);
			}

			@Override
			public void onFailure(AppException result) {
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 根据主题获取商品
	 * 
	 * @param zhutiId
	 * @param indexId
	 * @param updateUI
	 */
	public void findShopsByZhuTiId(String zhutiId, String indexId,
			final UpdateUI<ArrayList<DTOShop>> updateUI) {
		Request request = new Request(ServerUrl.ACTION_SHOP_SHOPS_BY_ZHUTI);
		// The theme id and index are sent under the "indexTheme." prefix rather than "shop.".
		request.setRequestParameter("indexTheme.themeId", zhutiId);
		request.setRequestParameter("indexTheme.index", indexId);
		request.setCallBack(new JsonCallBack<ArrayList<DTOShop>>() {

			@Override
			public void onSucess(ArrayList<DTOShop> result) {
				updateUI.onSuccess(result);

			}

			@Override
			public void onFailure(AppException result) {
				updateUI.onFailure(result);

			}
		});
		request.execute();
	}

	/**
	 * 评价商品
	 * 
	 * @param shopId
	 *            商品id
	 * @param shopCommitLever0_1_2
	 *            评论等级(0差评，1一般，2好评)
	 * @param commentInfo
	 *            评论内容
	 * @param updateUI
	 *            评论结果
	 */
	public void appraiseShop(String shopId, String orderId,
			String order_detialId, String shopCommitLever0_1_2,
			String commentInfo, final UpdateUI<String> updateUI) {

		Request request = new Request(ServerUrl.ACTION_SHOP_DO_COMMENT_PJ);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setEncoder(true);
		request.setRequestParameter("shopComment.shop_id", shopId);
		request.setRequestParameter("shopComment.order_id", orderId);
		// The parameter order_detialId is sent under the key "shopComment.order_detail_id".
		request.setRequestParameter("shopComment.order_detail_id",
				order_detialId);
		request.setRequestParameter("shopComment.comment_lv",
				shopCommitLever0_1_2);
		request.setRequestParameter("shopComment.comment_con", commentInfo);

		// Parses the raw string itself instead of a JsonMsgBean, expecting top-level "status" and
		// "commentId" keys.
		request.setCallBack(new StringCallBack() {

			@Override
			public void onSucess(String result) {
				Trace.d("responseJson:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Example: {"status":"success","commentId":"42"} yields onSuccess("42"); any
					// other status gives an AppException of status IllegalArgumentException with a
					// fixed message; a missing key or malformed text throws JSONException, which
					// becomes OrtherException with the parser's message.
					if (jsonObject.getString("status").equals("success")) {
						String commentId = jsonObject.getString("commentId");
						updateUI.onSuccess(commentId);
					} else {
						updateUI.onFailure(new AppException(
								AppException.ExceptionStatu.IllegalArgumentException,
								"系统繁忙,请稍后!"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, e.getMessage()));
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

	/**
	 * 获得店铺的地址
	 */
	public void getShopAddress(final UpdateUI<String> updateUI) {
		// The reply is handed over as the raw string, unparsed.
		Request request = new Request(
				ServerUrl.ACTION_GETSHOPADDRESS);

		request.setRequestParameter("token", MyApplication.getToken());
		request.setCallBack(new StringCallBack() {

			@Override
			public void onSucess(String result) {
				updateUI.onSuccess(result);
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
