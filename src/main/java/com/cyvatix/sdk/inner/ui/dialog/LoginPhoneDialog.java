/*
 * Runs the phone-number login screen: the user enters a number, requests an SMS code, and submits
 * the number and code to log in. onClick either starts the code countdown or calls doLogin.
 * doLogin calls the API on a worker thread, fills the shared session and LoginResult, then posts a
 * message code to the handler. The handler updates the UI and reports success or failure to
 * PlatformManager. The two-minute code window is keyed off the shared
 * DownloadRegistry.codeSentTime, so a reopened dialog resumes the countdown instead of resending.
 * resultMessage and popupJson carry failure details from the worker thread to the handler.
 */
package com.cyvatix.sdk.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.sdk.inner.base.LoginResult;
import com.cyvatix.sdk.inner.base.SdkSession;
import com.cyvatix.sdk.inner.net.ApiResult;
import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.util.notice.Notice;
import com.cyvatix.sdk.inner.util.notice.NoticeStore;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.ui.DownloadRegistry;
import com.cyvatix.sdk.inner.ui.widget.LoadingDialog;
import com.cyvatix.sdk.inner.ui.uiUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneDialog extends Dialog implements View.OnClickListener {

	private EditText phoneInput;
	private EditText authCodeInput;
	private Button getCodeButton;
	private ImageView agreementCheckBox;
	private TextView agreementText;
	private ImageView loginImage;
	private Button accountLoginButton;
	private Button registerButton;
	
	private Context context;
	
	/**
	 * Ticks once per second while a code is still valid; cancelled when the time runs out or the
	 * dialog is dismissed.
	 */
	private Timer countdownTimer;
	/**
	 * Non-null exactly while a login request is in progress; onClick uses it to ignore repeated
	 * login taps.
	 */
	private Dialog loadingDialog;
	
	/**
	 * Handler message codes: 1 is login success, popupWhat a server-side refusal, errorWhat an
	 * exception, countdownWhat a timer tick.
	 */
	private final int countdownWhat = 4;
	protected NoticeStore noticeStore;
	/**
	 * Written by the login worker thread just before it posts popupWhat or errorWhat, then read by
	 * the handler.
	 */
	private String resultMessage = "";
	private String popupJson = "";
	private final int popupWhat = 2;
	private final int errorWhat = 3;
	private String userName = "";
	private String trueNameType = "";
	private boolean hasTrueName = false;
	private boolean isAdult = false;

	/**
	 * Starts checked, so login is allowed until the user taps the agreement box.
	 */
	private boolean agreementChecked = true;
	
	/**
	 * Bound to the looper of the thread that constructs the dialog, so the worker thread and the
	 * Timer thread post codes here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == countdownWhat) {
				// Seconds left in the two-minute window since the last code was sent; e.g. a code
				// sent 45 s ago gives (120000 - 45000) / 1000 = 75.
				int timeLeftSeconds = (int) ((DownloadRegistry.codeSentTime + 2 * 60 * 1000 - System.currentTimeMillis()) / 1000);
				updateCountdownText(timeLeftSeconds);
				// Stops ticking once the window closes; this tick has already reset the button.
				if (timeLeftSeconds <= 0 && countdownTimer != null)
					countdownTimer.cancel();
			} else if (msg.what == 1) {
                dismissLoading();
				NoticeStore.getInstance(context).showNotices();
				PlatformManager.getInstance().notifyLoginSuccess(PlatformManager.getInstance().getSession().loginResult);
            } else if (msg.what == popupWhat) {
                // Only this exact server message offers the password-reset path; any other refusal
                // falls through to the generic failure handling below.
                if ("手机号已被注册".equals(resultMessage)) {
                    final Context dialogContext = PlatformManager.getInstance().getContext();
                    final AlertDialog dialog = new AlertDialog.Builder(dialogContext).create();
                    // Kept in the shared registry so the password-reset screen can pick up the
                    // number; the dismiss listener clears it again.
                    DownloadRegistry.pendingPhone = phoneInput.getText().toString().trim();
                    dialog.setTitle("错误");
                    dialog.setMessage("该手机号已经注册过,是否修改该手机账号密码？");
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ControlUI.getInstance().showLoginView(dialogContext, ControlUI.LOGIN_TYPE.FORGET);
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel returns to the phone-login view without reporting a login
                            // failure to PlatformManager.
                            dismissLoading();
                            ControlUI.getInstance().showLoginView(context, ControlUI.LOGIN_TYPE.REG_PHONE);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    dismissLoading();
                    ControlUI.getInstance().showLoginView(context, ControlUI.LOGIN_TYPE.REG_PHONE);
                    // -2 is the failure code this dialog reports for every failed login attempt.
                    PlatformManager.getInstance().notifyLoginFailed(-2, resultMessage);
                    String tipTitle = "";
                    JSONObject popup = null;
                    // An empty or malformed popupWindow value throws here, leaving popup null so
                    // no tip is shown.
                    try {
                        popup = new JSONObject(popupJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (popup != null) {
                        tipTitle = popup.optString("title");
                    }
                    // A tip appears only when the server supplied a non-empty title.
                    if(!TextUtils.isEmpty(tipTitle)){
                        ControlUI.getInstance().showTip(tipTitle,resultMessage);
                    }
                }
            } else {
				// Covers errorWhat, where resultMessage holds the generic exception text set by
				// the worker.
				dismissLoading();
				ControlUI.getInstance().showLoginView(context, ControlUI.LOGIN_TYPE.REG_PHONE);
				PlatformManager.getInstance().notifyLoginFailed(-2, resultMessage);
			}
		}
	};
	
	public LoginPhoneDialog(Context context) {
		super(context);
		this.context = context;
		// Must run before setContentView in onCreate, since window features cannot be requested
		// after content is added; the transparent background lets the layout draw its own frame.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 
	 * 判断手机格式是否正确
	 * */
	private String validatePhone(String mobiles){
	    // Returns null when the number is valid, otherwise a message for a toast. The pattern
	    // needs a leading 1, a second digit from 2 to 9 and nine more digits, eleven in all:
	    // 13812345678 passes, 10812345678 fails.
	    String result = null;
	    if (TextUtils.isEmpty(mobiles)) {
	        result = "error：手机号为空！";
	        return result;
        }

		Pattern p = Pattern.compile("^[1][23456789]\\d{9}");
		Matcher m = p.matcher(mobiles);
		if (!(m.matches() && mobiles.length() == 11)) {
			result = "error: 手机号码格式错误!";
		}
		return result;
	}

	/**
	 * While time remains, the button shows the seconds left and is disabled so no new code can be
	 * requested; at zero or below it is re-enabled with its original label.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateCountdownText(int timeLeft){
		if (timeLeft > 0) {
			getCodeButton.setBackgroundResource(uiUtils.getResId("com_hg6kw_button_bg6", "drawable"));
			getCodeButton.setText(timeLeft + "秒内有效");
			getCodeButton.setEnabled(false);
		} else {
			getCodeButton.setBackgroundResource(uiUtils.getResId("com_hg6kw_button_bg4", "drawable"));
			getCodeButton.setText("获取验证码");
			getCodeButton.setEnabled(true);
		}		
	}

	/**
	 * With isResume true, it only restarts the ticking if the last code was sent under two minutes
	 * ago and never sends a code, so phone may be null. With isResume false, it sends a new code
	 * only when the previous window has expired, stamping the send time first; inside the window
	 * it returns without doing anything.
	 */
	private void startCountdown(final String phone, boolean isResume){
		long now = System.currentTimeMillis();
		if (isResume) {
			if(now - DownloadRegistry.codeSentTime > 2*60*1000)return;		
		} else {
			if(now - DownloadRegistry.codeSentTime <= 2*60*1000)return;
			DownloadRegistry.codeSentTime = now;					
			PlatformManager.getInstance().getApiClient().sendAuthCode(phone);
		}
		// No initial delay and a 1000 ms period, so the button updates at once and then every
		// second.
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(countdownWhat);
			}
		}, 0, 1000);		
	}
	
	private boolean isPhoneEmpty() {
		String phone = phoneInput.getText().toString().trim();
		return TextUtils.isEmpty(phone);
	}

	//登录请求
	private void doLogin() {
		// Validates input on the UI thread, then runs the network call on a new thread. The auth
		// code is stored in the session before the empty check, so it is recorded even when the
		// request is refused locally.
		final String phone = phoneInput.getText().toString().trim();
		final String authCode = authCodeInput.getText().toString().trim();
		PlatformManager.getInstance().getSession().authCode = authCode;
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(authCode)){
			Toast.makeText(context, "输入不能为空！", Toast.LENGTH_SHORT).show();
			return ;
		}
		ControlUI.getInstance().prepareLogin();
		// showLoading also marks the request as in flight, which onClick checks before allowing
		// another login.
		showLoading();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					PlatformManager manager = PlatformManager.getInstance();
					ApiResult result = manager.getApiClient().phoneLogin(phone, phone, authCode);
					// Any missing key makes getString or getInt throw JSONException, which lands
					// in the outer catch and is reported as errorWhat.
					int code = result.state.getInt("code");
					String message = result.state.getString("msg");
					if (code == 1){
						SdkSession session = PlatformManager.getInstance().getSession();
						session.sid = result.data.getString("sid");
						session.uid = result.data.getString("uid");
						session.nickName = result.data.getString("nick_name");
						session.bindMobile = !TextUtils.equals(result.data.getString("isBindMobile"), "0");// 是否已经绑定手机
						LoginResult ret = new LoginResult();
						ret.setUuid(result.data.getString("uid"));
						ret.setNickname(result.data.getString("nick_name"));
						ret.setUsername(result.data.getString("user_name"));
						userName = result.data.getString("user_name");
						ret.setSessionId(result.data.getString("sid"));
						ret.setTrueNameType(result.data.getString("trueNameType"));
						trueNameType =  result.data.getString("trueNameType");
						session.phoneReg = result.data.getString("isPhoneReg");
						String token = result.data.getString("token");
						AppInstallChecker.putString(context, "token", token);
						AppInstallChecker.putString(context, "mobile", phone);
						//是否实名认证
						boolean isRealName = !TextUtils.isEmpty(result.data.getString("trueName"));
						hasTrueName = !TextUtils.isEmpty(result.data.getString("trueName"));
						ret.setTrueName(isRealName);
						ret.setTrueNameSwitch(!"0".equals(result.data.getString("trueNameSwitch")));
						ret.setOldUser(result.data.getInt("isOldUser") != 0);
						boolean isAdult = result.data.getInt("adult") != 0;
						LoginPhoneDialog.this.isAdult = result.data.getInt("adult") != 0;
						ret.setAdult(isAdult);
						ret.setExtension(result.toString());
						session.loginResult = ret;
						// Notice handling has its own try, so a bad or missing notice never turns
						// a successful login into a failure.
						try {
							if(result.data.optJSONObject("noticeHtml")!=null
									&& result.data.optJSONObject("noticeHtml").optJSONObject("0")!=null){
								JSONObject noticeJson = result.data.optJSONObject("noticeHtml").optJSONObject("0");
								String content = noticeJson.getString("sContent");
								String noticeId = noticeJson.getString("sId");
								noticeStore = NoticeStore.getInstance(context);
								noticeStore.open();
								//如果公告数据库里面没有才插入
								if(noticeStore.find(noticeId) == null){
									Notice notice = new Notice();
									notice.setId(noticeId);
									notice.setContent(content);
									// The store is cleared before inserting, so only this new
									// notice remains stored.
									noticeStore.clear();
									noticeStore.insert(notice);
								}
								noticeStore.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						AppInstallChecker.saveAccounts(context, session.accounts);
						// The last saved account becomes the current one; with an empty list
						// currentAccount is left unchanged.
						if(!session.accounts.isEmpty()){
							session.currentAccount = session.accounts.get(session.accounts.size()-1);		
						}
						handler.sendEmptyMessage(1);
					} else {
						// Read before resultMessage is set; if popupWindow is missing, the
						// exception path replaces the message with the generic text.
						popupJson = result.data.getString("popupWindow");
						resultMessage = message;
						handler.sendEmptyMessage(popupWhat);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMessage = "登录异常";
					handler.sendEmptyMessage(errorWhat);
				}
			}
		}).start();
	}

	/**
	 * Dispatches taps by comparing the clicked view with the stored widget references.
	 */
	@Override
	public void onClick(View v) {
		if (v == getCodeButton) {
			if (!isPhoneEmpty()) {
				String phone = phoneInput.getText().toString().trim();
				String result = validatePhone(phone);
				if (result != null)
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				else {
					// Focus moves to the code field even when startCountdown declined to resend
					// inside the current window.
					startCountdown(phone, false);
					authCodeInput.requestFocus();
				}
			} else {
				Toast.makeText(context, "输入不能为空!", Toast.LENGTH_SHORT).show();
			}
		}else if(v == loginImage){
			if(agreementChecked){
				// A login already in progress makes further taps do nothing.
				if(loadingDialog != null)
					return;
				doLogin();
			}else{
				Toast.makeText(context, "必须同意协议", Toast.LENGTH_SHORT).show();
			}
		}else if(v == agreementCheckBox){
			// Toggles the agreement state and swaps its checked or unchecked image to match.
			if(agreementChecked){
				agreementCheckBox.setImageResource(uiUtils.getResId("com_hg6kw_acc_nochecked", "drawable"));
				agreementChecked = false;
			}else{
				agreementCheckBox.setImageResource(uiUtils.getResId("com_hg6kw_acc_checked", "drawable"));
				agreementChecked = true;
			}
		}else if(v == agreementText){
			ControlUI.getInstance().showWebView(context, ControlUI.WEB_TYPE.USER_AGREEMENT, "2");
		} else if (v == accountLoginButton) {
			ControlUI.getInstance().showLoginView(context, ControlUI.LOGIN_TYPE.LOGIN);
		}else if (v == registerButton) {
			ControlUI.getInstance().showLoginView(context, ControlUI.LOGIN_TYPE.REG);
		}
	}

	/**
	 * Binds the layout views by resource name, registers this dialog as their click listener, and
	 * resumes any countdown still running from an earlier code request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(uiUtils.getResId("com_6kwsdk_ui_login_phone", "layout"));
		phoneInput = (EditText) findViewById(uiUtils.getResId("com_hg6kw_et_login_phone_phone", "id"));
		authCodeInput = (EditText) findViewById(uiUtils.getResId("com_hg6kw_et_login_phone_auth", "id"));
		getCodeButton = (Button) findViewById(uiUtils.getResId("com_hg6kw_bt_login_phone_auth", "id"));
		agreementCheckBox = (ImageView) findViewById(uiUtils.getResId("com_hg6kw_iv_login_phone_checked", "id"));
		agreementText = (TextView) findViewById(uiUtils.getResId("com_hg6kw_iv_login_phone_agreement", "id"));
		loginImage = (ImageView) findViewById(uiUtils.getResId("com_hg6kw_iv_login_phone_login", "id"));
		accountLoginButton = (Button) findViewById(uiUtils.getResId("com_hg6kw_bt_login_phone_acc", "id"));
		registerButton = (Button) findViewById(uiUtils.getResId("com_hg6kw_bt_login_phone_register", "id"));
		getCodeButton.setOnClickListener(this);
		agreementCheckBox.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		loginImage.setOnClickListener(this);
		accountLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		startCountdown(null, true);
		// The back key cannot close the dialog; it leaves only through its buttons or another
		// screen.
		setCancelable(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling here stops the timer thread from posting ticks to a dismissed dialog.
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				dismissLoading();
				// Clears the number handed to the password-reset screen.
				DownloadRegistry.pendingPhone = "";
			}
		});
	}
	
	/**
	 * Setting the field to null is what lets onClick accept a new login tap.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}		
	}
	
	private void showLoading() {
		// Ensures only one loading dialog exists at a time.
		if (loadingDialog != null)
			return;
		String phone = phoneInput.getText().toString().trim();
		loadingDialog = new LoadingDialog(context, phone, "手机登录...");
		loadingDialog.show();
	}
}
