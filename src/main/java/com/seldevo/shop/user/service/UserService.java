/*
 * Runs the account server calls: password and QQ login, registration, two password-recovery forms,
 * feedback, and verification-code requests. Login goes through reuqestNet and reports its outcome
 * by calling setChanged and notifyObservers with a ResponseEntity tagged UserAction.LOGIN. On
 * success it also stores the user through DTOUserController and MyApplication. The other calls
 * each build a Request for one ServerUrl action and report through an UpdateUI or the caller's
 * StringCallBack. The Context passed to the constructor is used for the toast on a failed login
 * and for saving the session id.
 */
package com.seldevo.shop.user.service;

import android.content.Context;
import android.widget.Toast;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.ResponseEntity;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.UserAction;
import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.resonpse.ResponseHeader;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.tool.PrefsAccessor;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.user.entity.DTOUser;
import com.android.lib.BaseService;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.callback.StringCallBack;
import com.cynetro.net.util.Trace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户服务Controller
 */
public class UserService extends BaseService {
    /**
     * Needed by the login callback, which shows a Toast and reaches PrefsAccessor with it.
     */
    private Context context;
    public UserService(Context context) {
        this.context = context;
    }

    /**
     * 正常登陆
     */
    public void login(String uName, String password) {
        // The password is MD5-hashed and upper-cased before sending, so the server receives 32
        // uppercase hex characters instead of the typed password.
        login(uName, MD5(password).toUpperCase(), null, null, null, null, LoginType.Normal);
    }

    /**
     * MD5加密
     */
    private String MD5(String sourceStr) {
        // Stays empty if the MD5 algorithm is not available, and in that case the empty string is
        // returned.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of a non-ASCII password
            // depends on that charset.
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed; adding 256 maps e.g. -1 to 255, giving the unsigned value
                // before formatting.
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads values below 16 so each byte yields exactly two hex characters: 10 becomes
                // "0a", not "a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 第三方qq登陆
     */
    public void login(String openId, String icon, String nickName, String sex) {
        // QQ login sends no user name or password; the open id and profile values passed in are
        // sent instead.
        login(null, null, openId, icon, nickName, sex, LoginType.QQ);
    }

    /**
     * 登陆
     */
    public void login(final String uName, final String password, final String openId, final String icon, final String nickName, final String sex, final LoginType loginType) {
        Map<String, String> paramters = new HashMap<>();
        // Only Normal and QQ fill the map; XILA and WEIXIN leave it empty, but the login request
        // is still sent.
        switch (loginType) {
            //正常登陆
            case Normal:
                paramters.put("userInfo.user_plat", "0");//0为普通登陆，1为qq
                paramters.put("userInfo.user_name", uName);
                paramters.put("userInfo.user_pwd", password);
                break;
            case QQ:
                // sex must not be null here; exactly "男" maps to "0" and every other value maps to
                // "1", e.g. "女" gives "1".
                if (sex.equals("男")) {
                    paramters.put("userInfo.sex", "0");
                } else {
                    paramters.put("userInfo.sex", "1");
                }
                paramters.put("userInfo.user_plat", "1");//0为普通登陆，1为qq
                paramters.put("userInfo.thirdOpenID", openId);
                paramters.put("userInfo.user_nick", nickName);
                paramters.put("userInfo.user_avatar", icon);
                break;
            case XILA:break;
            case WEIXIN:break;
        }
        // Login goes through reuqestNet with the parameter map rather than a Request, and its
        // callback also overrides saveCookie.
        reuqestNet(ServerUrl.ACTION_USER_LOGIN, paramters, new JsonCallBack<JsonMsgBean<DTOUser>>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onSucess(JsonMsgBean<DTOUser> result) {
                ResponseHeader header = result.getResponseHeader();
                if (header.getResponseCode() == ResponseCode.SUCCESS) {
                    DTOUser user = result.getResponseBody();
                    // The user is saved locally and set as the current login user before observers
                    // are told, so observers can read it from MyApplication.
                    DTOUserController.addOrUpdate(user);
                    MyApplication.setLoginUser(user);

                    // setChanged comes directly before notifyObservers, marking the change that
                    // the notification reports.
                    setChanged();
                    notifyObservers(ResponseEntity.getInstance(UserAction.LOGIN, user));

                } else if (header.getResponseCode() == ResponseCode.ERROR) { //登录失败
                    Trace.d(header.getMessage());
                    ProgressDialogUtils.closeProgressDialog();
                    Toast.makeText(context, header.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(AppException result) {
                result.printStackTrace();
                // Failures reach observers as a LOGIN entity carrying the exception instead of a
                // user, so observers must check which payload they received.
                setChanged();
                notifyObservers(ResponseEntity.getInstance(UserAction.LOGIN, result));
            }

            @Override
            public void saveCookie(String sessionId, String cookieStr) {
                Trace.d("saveCookie");
                // Only the session id is kept, under key_sessionid; the cookie string is not
                // stored.
                PrefsAccessor.getInstance(context).saveString("key_sessionid", sessionId);
            }
        }, true);
    }


    /**
     * 注册
     */
    public void register(final String username, final String nickname, final String password, final String tel, final String yzm, final UpdateUI<String> updateUi) {
        // Registration sends the password exactly as given, without the MD5 step that password
        // login applies.
        Request request = new Request(ServerUrl.ACTION_USER_REGISTER);
        request.setEncoder(true);
        request.setRequestParameter("userInfo.user_plat", "0");
        request.setRequestParameter("userInfo.user_name", username);
        request.setRequestParameter("userInfo.user_pwd", password);
        request.setRequestParameter("userInfo.user_nick", nickname);
        request.setRequestParameter("userInfo.phone", tel);
        request.setRequestParameter("userInfo.yzm", yzm);

        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {

            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader responseHeader = result.getResponseHeader();
                // SUCCESS yields a fixed success message, and ERROR yields the server's message as
                // a failure; any other code calls neither callback.
                if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {//注册成功
                    updateUi.onSuccess("注册成功!");
                } else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
                    Trace.d(responseHeader.getMessage());
                    updateUi.onFailure(new AppException(null, responseHeader.getMessage()));
                }
            }

            @Override
            public void onFailure(AppException result) {
                result.printStackTrace();
                // The caught exception is replaced by a generic retry message for the caller; only
                // its stack trace is printed.
                updateUi.onFailure(new AppException(null, "服务异常请稍后再试!"));
            }
        });

        request.execute();
    }

    /**
     * 找回密码
     */
    public void findPassword(String username, final String email, final UpdateUI<String> updateUi) {
        // Both recovery variants post to the same action; this one sends the user name and mail
        // address, the other sends the phone, the new password and a code.
        Request request = new Request(ServerUrl.ACTION_USER_FIND_PASSWORD);
        request.setRequestParameter("userName", username);
        request.setRequestParameter("userMail", email);
        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {

            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader responseHeader = result.getResponseHeader();
                if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
                    // On success the caller receives the header's message, not the response body.
                    updateUi.onSuccess(responseHeader.getMessage());
                } else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
                    Trace.d(responseHeader.getMessage());
                    updateUi.onFailure(new AppException(null, responseHeader.getMessage()));
                }
            }

            @Override
            public void onFailure(AppException result) {
                result.printStackTrace();
                updateUi.onFailure(new AppException(null, "服务异常请稍后再试!"));
            }
        });
        request.execute();
    }

    /**
     * 找回密码
     */
    public void findPassword(String username, String pwd, String idCode, final UpdateUI<String> updateUi) {
        Request request = new Request(ServerUrl.ACTION_USER_FIND_PASSWORD);
        // Here encoding is on, and the parameters use the userInfo.* names, unlike the mail
        // variant.
        request.setEncoder(true);
        request.setRequestParameter("userInfo.phone", username);
        request.setRequestParameter("userInfo.user_pwd", pwd);
        request.setRequestParameter("userInfo.yzm", idCode);
        request.setCallBack(new JsonCallBack<JsonMsgBean<String>>() {

            @Override
            public void onSucess(JsonMsgBean<String> result) {
                ResponseHeader responseHeader = result.getResponseHeader();
                if (responseHeader.getResponseCode() == ResponseCode.SUCCESS) {
                    // As in the mail variant, SUCCESS passes the header message and ERROR passes
                    // it as a failure; other codes call neither callback.
                    updateUi.onSuccess(responseHeader.getMessage());
                } else if (responseHeader.getResponseCode() == ResponseCode.ERROR) {
                    Trace.d(responseHeader.getMessage());
                    updateUi.onFailure(new AppException(null, responseHeader.getMessage()));
                }
            }

            @Override
            public void onFailure(AppException result) {
                result.printStackTrace();
                // The caught exception is again swapped for the generic retry message.
                updateUi.onFailure(new AppException(null, "服务异常请稍后再试!"));
            }
        });

        request.execute();
    }

    /**
     * 意见反馈
     */
    public void commitFeedback(String content, final StringCallBack stringCallBack) {
        // The caller's StringCallBack receives the raw response directly; no header is checked in
        // this class.
        Request request = new Request(ServerUrl.ACTION_FEED_BACK);
        request.setEncoder(true);
        request.setRequestParameter("token", MyApplication.getToken());
        request.setRequestParameter("feedBackInfo.content", content);
        request.setCallBack(stringCallBack);
        request.execute();
    }

    /**
     * 获取验证码
     */
    public void getIDCode(String tel, final StringCallBack callBack) {
        // Registration codes and recovery codes come from separate actions, and both take only the
        // phone number.
        Request request = new Request(ServerUrl.ACTION_GETIDCEODE);
        request.setRequestParameter("userInfo.phone", tel);
        request.setCallBack(callBack);
        request.execute();
    }
    /**
     * 找回密码获取验证码
     */
    public void getIDCodeForFindPwd(String tel, final StringCallBack callBack) {
        Request request = new Request(ServerUrl.ACTION_GETIDCEODEFORFINDPWD);
        request.setRequestParameter("userInfo.phone", tel);
        request.setCallBack(callBack);
        request.execute();
    }



    /**
     * Selects the parameter set built in login; only Normal and QQ add any parameters.
     */
    public enum LoginType {Normal, QQ, WEIXIN,XILA}
}
