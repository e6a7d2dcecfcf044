/*
 * Wraps the address-related server calls: province, city and county lookups, and adding, updating,
 * listing and deleting a user's delivery addresses, plus fetching an activity time string. Each
 * method builds a Request for one ServerUrl action, sets form parameters, attaches a callback and
 * calls execute. Results go to the caller's UpdateUI through that callback rather than as return
 * values. The user-scoped calls read the token and the logged-in user's id from MyApplication, so
 * a user must be logged in before they run. The methods share no instance state.
 */
package com.seldevo.shop.user.service;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.resonpse.ResponseHeader;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.user.entity.DTOCity;
import com.seldevo.shop.user.entity.DTOCounty;
import com.seldevo.shop.user.entity.DTOProvice;
import com.seldevo.shop.user.entity.DTOUserDspt;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.callback.StringCallBack;

import java.util.ArrayList;

public class AddressController {
    /**
     * 查询所有的省
     */
    public void findAllProvice(final UpdateUI<ArrayList<DTOProvice>> updateUI) {
        // The province list needs no parameters; the response is parsed straight into a list, with
        // no response header to check.
        Request request = new Request(ServerUrl.ACTION_PROVINCE);
        request.setCallBack(new JsonCallBack<ArrayList<DTOProvice>>() {
            @Override
            public void onSucess(ArrayList<DTOProvice> result) {
                updateUI.onSuccess(result);
            }

            @Override
            public void onFailure(AppException result) {
                // Failures are printed and passed on unchanged, so the caller decides how to show
                // them.
                result.printStackTrace();
                updateUI.onFailure(result);
            }
        });
        request.execute();
    }

    /**
     * 根据省id查询市
     */
    public void findCitiesByProviceId(String proviceId, final UpdateUI<ArrayList<DTOCity>> updateUI) {
        Request request = new Request(ServerUrl.ACTION_CITY);
        // The city query is scoped by the province id, sent as the form field city.proId.
        request.setRequestParameter("city.proId", proviceId);
        request.setCallBack(new JsonCallBack<ArrayList<DTOCity>>() {
            @Override
            public void onSucess(ArrayList<DTOCity> result) {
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

    /**
     * 根据城市ID查询县
     */
    public void findXianByCityId(String cityId, final UpdateUI<ArrayList<DTOCounty>> updateUI) {
        Request request = new Request(ServerUrl.ACTION_DISTRICT);
        // Counties are filtered by the city id, sent as district.cityId; as with cities, the
        // response is parsed straight into a list.
        request.setRequestParameter("district.cityId", cityId);
        request.setCallBack(new JsonCallBack<ArrayList<DTOCounty>>() {
            @Override
            public void onSucess(ArrayList<DTOCounty> result) {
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

    /**
     * 添加收货地址
     */
    public void addReceiverAddress(final String dsptName, final String dsptTel, final String sptAddress, final UpdateUI<Boolean> updateUI) {

        Request request = new Request(ServerUrl.ACTION_USER_ADD_ADDRESS);
        // Encoding is switched on here, as in the update call, while the lookup, list and delete
        // calls leave it unset.
        request.setEncoder(true);
        request.setRequestParameter("token", MyApplication.getToken());
        // The logged-in user is dereferenced here, so it must be set before this call; appending
        // "" turns the id into a string whatever its type, e.g. 42 becomes "42".
        request.setRequestParameter("userDspt.user.user_id", MyApplication.getLoginUser().getUser_id() + "");
        request.setRequestParameter("userDspt.dsptName", dsptName);
        request.setRequestParameter("userDspt.dsptTel", dsptTel);
        request.setRequestParameter("userDspt.dsptAddress", sptAddress);
        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {
            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader header = result.getResponseHeader();
                // Any header code other than SUCCESS, error codes included, reaches the caller as
                // onSuccess(false); onFailure is left for the AppException the request itself
                // reports.
                if (header.getResponseCode() == ResponseCode.SUCCESS) {
                    updateUI.onSuccess(true);
                } else {
                    updateUI.onSuccess(false);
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
     * 修改收货地址
     */
    public void updateReceiverAddress(String dId, final String dsptName, final String dsptTel, final String sptAddress, final UpdateUI<Boolean> updateUI) {
        Request request = new Request(ServerUrl.ACTION_USER_UPDATE_ADDRESS);
        request.setEncoder(true);
        request.setRequestParameter("token", MyApplication.getToken());
        request.setRequestParameter("userDspt.user.user_id", MyApplication.getLoginUser().getUser_id() + "");
        // dId names the stored address to change; the remaining parameters mirror those of the add
        // call.
        request.setRequestParameter("userDspt.dsptId", dId);
        request.setRequestParameter("userDspt.dsptName", dsptName);
        request.setRequestParameter("userDspt.dsptTel", dsptTel);
        request.setRequestParameter("userDspt.dsptAddress", sptAddress);

        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {
            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader header = result.getResponseHeader();
                // As in the add call, only SUCCESS gives true and every other code gives false.
                if (header.getResponseCode() == ResponseCode.SUCCESS) {
                    updateUI.onSuccess(true);
                } else {
                    updateUI.onSuccess(false);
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
     * Lists the logged-in user's addresses. The header code picks the path: SUCCESS hands over the
     * body list, ERROR hands over null through onSuccess, and NO_LOGIN becomes an AppException
     * with NO_LOGIN status carrying the server's message. Any other code leaves both callbacks
     * uncalled.
     */
    public void findAddressesByUId(final UpdateUI<ArrayList<DTOUserDspt>> updateUI) {
        Request request = new Request(ServerUrl.ACTION_USER_LIST_ADDRESS);
        request.setRequestParameter("userDspt.user.user_id", MyApplication.getLoginUser().getUser_id() + "");
        request.setRequestParameter("token", MyApplication.getToken());
        request.setCallBack(new JsonCallBack<JsonMsgBean<ArrayList<DTOUserDspt>>>() {
            @Override
            public void onSucess(JsonMsgBean<ArrayList<DTOUserDspt>> result) {
                ResponseHeader header = result.getResponseHeader();
                if (header.getResponseCode() == ResponseCode.SUCCESS) {
                    updateUI.onSuccess(result.getResponseBody());
                } else if (header.getResponseCode() == ResponseCode.ERROR) {
                    // Callers must handle a null list here; it stands for an ERROR header, not for
                    // an empty result.
                    updateUI.onSuccess(null);
                } else if (header.getResponseCode() == ResponseCode.NO_LOGIN) {
                    updateUI.onFailure(new AppException(AppException.ExceptionStatu.NO_LOGIN, header.getMessage()));
                }

            }

            @Override
            public void onFailure(AppException result) {
                // Unlike the other methods here, this one passes the failure on without printing
                // its stack trace first.
                updateUI.onFailure(result);
            }
        });
        request.execute();
    }

    public void deleteAddress(String dId, final UpdateUI<Boolean> updateUI) {
        Request request = new Request(ServerUrl.ACTION_USER_DELETE_ADDRESS);
        // Only the address id is sent; unlike add, update and list, no token or user id goes with
        // this request.
        request.setRequestParameter("userDspt.dsptId", dId);
        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {
            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader header = result.getResponseHeader();
                if (header.getResponseCode() == ResponseCode.SUCCESS) {
                    // SUCCESS gives true and every other header code gives false.
                    updateUI.onSuccess(true);
                } else {
                    updateUI.onSuccess(false);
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
     * Fetches the activity time as the raw response string: only the token is sent, and a
     * StringCallBack is used so nothing is parsed or header-checked.
     */
    public void getActivityTime(final UpdateUI<String> updateUI) {
        Request request = new Request(ServerUrl.ACTION_GETACTIVITYTIME);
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
