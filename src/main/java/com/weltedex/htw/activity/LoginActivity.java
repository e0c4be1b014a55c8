/*
 * Signs a user in by name and password, or through QQ with the Tencent SDK, or through Weibo SSO.
 * A QQ or Weibo authorization stores its id in qqOpenId or weiboUid, blanks the other, and posts a
 * checkThirdAccount request tagged 2. Code 1 there means the id is already bound, so the returned
 * credentials are saved and the screen finishes with result 5, while code 0 asks the user to
 * register. The password request, tagged 1, carries any pending third-party id so the account gets
 * bound, and the register button forwards both ids to Register1Activity. ShareSDK callbacks are
 * routed through UIHandler into handleMessage, which only shows toasts.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.sage.httptools.JsonParse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.QQLoginStatus;
import com.weltedex.htw.jsonbean.ThirdPersonStatus;
import com.weltedex.htw.login.QQLogin;
import com.weltedex.htw.login.Util;
import com.weltedex.htw.share.AccessTokenKeeper;
import com.weltedex.htw.share.ConstantsWeibo;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener, Handler.Callback{
	Button btnLogin;

    Button btnLoginQQ;
    Button btnLoginSina;
	EditText name;
	EditText pwd;
	Tencent mTencent;
    /**
     * Each third-party flow sets its own id and blanks the other, so after an authorization at
     * most one is non-empty; both stay null until one completes.
     */
    public String qqOpenId;
    public String weiboUid;
	/** 微博 Web 授权类，提供登陆等功能  */
	private WeiboAuth mWeiboAuth;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
	private Oauth2AccessToken mAccessToken;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//获取ShareSDK实例
		ShareSDK.initSDK(this);
		setActivity(this);
		setTitle(R.string.login);
		closeActivity();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void initViews() {
		// 创建微博实例
		new WeiboAuth.AuthInfo(this, ConstantsWeibo.APP_KEY, ConstantsWeibo.REDIRECT_URL, ConstantsWeibo.SCOPE);
		// Kept for the Weibo button, which wraps it in a new SsoHandler on every click.
		mWeiboAuth = new WeiboAuth(this, ConstantsWeibo.APP_KEY, ConstantsWeibo.REDIRECT_URL, ConstantsWeibo.SCOPE);
		intentActivity(findViewById(R.id.al_txt_forget_pwd), FindPwdActivity.class);
		btnLogin = (Button) findViewById(R.id.al_btn_login);
		btnLoginQQ = (Button) findViewById(R.id.btn_login_qq);
		btnLoginSina = (Button) findViewById(R.id.btn_login_sina);

		btnLogin.setOnClickListener(this);
        btnLoginSina.setOnClickListener(this);
        btnLoginQQ.setOnClickListener(this);
		findViewById(R.id.al_txt_register).setOnClickListener(this);
		name = (EditText) findViewById(R.id.al_edt_name);
		pwd = (EditText) findViewById(R.id.al_edt_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.al_btn_login:
			// Name is checked before password, and postLogin runs only when both are non-empty.
			if (TextUtils.isEmpty(name.getText().toString())) {
				showToastId(R.string.plin_usernmae);
				return;
			}
			if (TextUtils.isEmpty(pwd.getText().toString())) {
				showToastId(R.string.plin_pwd);
				return;
			}
			postLogin();
			break;
		case R.id.al_txt_register:
			Intent i = new Intent(LoginActivity.this, Register1Activity.class);
			// Both extras are null if no third-party authorization has completed on this screen.
			i.putExtra("qqloginId",qqOpenId);
			i.putExtra("weiboUid",weiboUid);
			startActivity(i);
			break;
        case R.id.btn_login_qq:
            qqLogin();
            break;
        case R.id.btn_login_sina:
            // Stored in the field so onActivityResult can hand the SSO result back to it.
            mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
            break;

		default:
			break;
		}
	}

    /**
     * Sets this activity as the platform's listener and requests the user profile with
     * showUser(null); the outcome arrives in onComplete, onError or onCancel. A null platform is
     * ignored.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(true);

            //获取用户资料
            plat.showUser(null);
        }
    }



	void postLogin() {
		showDialog(getString(R.string.now_is_commit));
		// QQ takes priority over Weibo; e.g. after QQ authorization with openid ABC the body ends
		// with &thirdAccount=ABC&thirdType=QQ, and with neither id only name and password are
		// sent. The tag 1 makes httpHandleProcess read the reply as GenJson.
		if(!TextUtils.isEmpty(qqOpenId)){
			System.out.println("调用qq登录post");
            postSubmit(GenJson.class, 1, "http://www.shop.example/view/member/isLogin",
                    "userName="+URLEncoder.encode(name.getText().toString())+
                            "&passWord="+URLEncoder.encode(pwd.getText().toString())+"&thirdAccount="+qqOpenId+"&thirdType=QQ");
        }else if(!TextUtils.isEmpty(weiboUid)){
            postSubmit(GenJson.class, 1, "http://www.shop.example/view/member/isLogin",
                    "userName="+URLEncoder.encode(name.getText().toString())+
                            "&passWord="+URLEncoder.encode(pwd.getText().toString())+"&thirdAccount="+weiboUid+"&thirdType=Weibo");
        }else{
            postSubmit(GenJson.class, 1, "http://www.shop.example/view/member/isLogin",
                    "userName="+URLEncoder.encode(name.getText().toString())+
                            "&passWord="+URLEncoder.encode(pwd.getText().toString()));
		}

	}


    void postCheckThirdAccountQQ() {
        showDialog(getString(R.string.now_is_commit));
        // Posts only when an openid is present; the reply, tagged 2, is read as ThirdPersonStatus.
        if(!TextUtils.isEmpty(qqOpenId)){
            postSubmit(ThirdPersonStatus.class, 2, "http://www.shop.example/view/member/checkThirdAccount.do?",
                    "thirdAccount="+qqOpenId+"&thirdType=QQ");

        }

    }

    void postCheckThirdAccountWeibo() {
        showDialog(getString(R.string.now_is_commit));
        if(!TextUtils.isEmpty(weiboUid)){
            postSubmit(ThirdPersonStatus.class, 2, "http://www.shop.example/view/member/checkThirdAccount.do?",
                    "thirdAccount="+weiboUid+"&thirdType=Weibo");
        }

    }

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Tag 1 is the password login: on code 1 the typed name and password are saved with
		// gj.content, the logged-in flag is set and the screen closes with result 5; otherwise the
		// server's msg is shown.
		if (msgWhat == 1) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				new SharedPreferenceOper(this).writeLogin(name.getText().toString(),
						pwd.getText().toString(), gj.content);
				Constants.logined = true;
				setResult(5);
				this.finish();
			} else {
				showToast(gj.msg);
			}
		}else if(msgWhat==2){
            // Tag 2 is the third-party check; on code 1 the saved name, password and id come from
            // the server reply rather than the text fields.
            ThirdPersonStatus tps = (ThirdPersonStatus) msgObj;
            Log.e("code","code  "+tps.code);
            if (tps.code == 1) {//==1 登录成功
                System.out.println("qq登录成功");
                new SharedPreferenceOper(this).writeLogin(tps.content.memberName,
						tps.content.memberPassword, String.valueOf(tps.content.id));
                Constants.logined = true;
                setResult(5);
                LoginActivity.this.finish();
            } else if(tps.code==0){//==0 授权成功  需要先注册账号绑定
				showToast("授权成功，请先注册账号绑定");
            }
        }
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The result is handed to UIHandler so that handleMessage, with this as callback, shows
		// the toast instead of the SDK listener.
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL;
		msg.obj = platform.getName();
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> data) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.obj = data.toString();
		UIHandler.sendMessage(msg, this);
		// The platform's account is removed once the result is posted, on error as well.
		platform.removeAccount();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR;
		msg.obj = new StringBuilder().append(platform.getName()).append(":::")
				.append(throwable.getMessage()).toString();
		UIHandler.sendMessage(msg, this);
		platform.removeAccount();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
			case MSG_AUTH_COMPLETE:
				showToast("第三方接口调用成功:"+msg.obj);
				System.out.println(msg.obj);
				break;
			case MSG_AUTH_ERROR:
				showToast("第三方接口调用错误:"+msg.obj);
				System.out.println(msg.obj);
				break;
			case MSG_AUTH_CANCEL:
				showToast("第三方接口调用取消:"+msg.obj);
				break;
			case MSG_LOGIN:
				showToast("登陆");
				break;
			case MSG_USERID_FOUND:
				showToast("已登录");
				break;
		}

		// Returning false lets the handler's own handleMessage run after this one.
		return false;
	}



    private void qqLogin() {
        // A fresh instance is made on each tap; when it reports a valid session the tap only logs
        // out and nothing is posted.
        mTencent = Tencent.createInstance(QQLogin.APPID,getApplicationContext());
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    System.out.println( "doComplete");
                    // The openid is parsed from the login response JSON; weiboUid is blanked so
                    // postLogin binds the QQ id.
                    QQLoginStatus qqls  =JsonParse.parseGSON(values.toString(),QQLoginStatus.class);
                    qqOpenId=qqls.openid;
                    weiboUid="";
                    System.out.println("qqopenid: "+qqOpenId);
                    postCheckThirdAccountQQ();
                }
            };
            mTencent.login(this,"all", listener);
        } else {
            mTencent.logout(this);
        }

    }

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// On a valid token it is saved and then read back to get the uid, qqOpenId is blanked
			// and the Weibo check is posted; otherwise a failure toast shows, with the returned
			// code appended when present.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);

                weiboUid = AccessTokenKeeper.readAccessToken(LoginActivity.this).getUid();
                Log.d("weiboUid", "weiboUid <-weiboUid-> "+ weiboUid);
                qqOpenId="";
                postCheckThirdAccountWeibo();
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		super.onActivityResult(requestCode, resultCode, data);
		// Null until the Weibo button has been pressed, so other results go only to super.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("qqOpenId", "qqOpenId <-qqOpenId-> " + qqOpenId+" <-weiboUid-> "+ weiboUid);
	}


	/**
	 * onComplete casts the response to JSONObject and passes it to doComplete, which does nothing
	 * unless overridden as in qqLogin; errors and cancels show a toast and dismiss the dialog
	 * through Util.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
				doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(LoginActivity.this, "onCancel: ");
			Util.dismissDialog();
		}
	}


}
