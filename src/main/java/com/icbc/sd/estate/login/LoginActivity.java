/*
 * Login screen. It checks and encrypts the typed credentials and posts them as request 0. The
 * reply goes to LoginResponseTask on a new thread, which reports back through LoginHandler
 * messages. The login field can be filled from a remembered, encrypted login name that is shown
 * masked, while the full value is kept in loginName for the request. onCreate must run initViews
 * before loadRememberedLogin, and it creates the handler and LoginHelper that the other methods
 * rely on. The back key and the close button return to MainActivity when the screen was opened
 * with the main_menu flag.
 */
package com.icbc.sd.estate.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.StartCmuBean;
import com.icbc.sd.estate.crypto.AesUtil;
import com.icbc.sd.estate.exception.ICBCSDNotNullExcetion;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.services.LoginHelper;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.LogUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the main_menu intent extra in onCreate. It decides whether back and close reopen
     * MainActivity, and LoginResponseTask reads it to force MainActivity open after a successful
     * login.
     */
    boolean fromMainMenu = false;

    /**
     * Package-visible because LoginResponseTask reads the typed name from it after a successful
     * login.
     */
    EditText loginIdInput;

    private EditText passwordInput;

    /**
     * Holds the decrypted remembered name, while the input shows only the maskPhoneNumber form of
     * it. It stays empty when nothing is remembered. The submit path and the response path both
     * pass it to replaceIfMasked along with the field text.
     */
    String loginName = "";

    LoginHelper loginService;
    LoginHandler messageHandler;


    /**
     * Posts code 8226 to messageHandler instead of touching views. That lets LoginResponseTask,
     * which runs on a background thread, report errors that LoginHandler then shows as a snackbar.
     */
    final void showErrorMessage(String msg) {
        Message m = Message.obtain();
        m.what = 8226;
        m.obj = msg;
        messageHandler.sendMessage(m);
    }

    /**
     * Both fields go through requireAccount, whose ICBCSDNotNullExcetion message is shown as a
     * toast. The progress dialog is opened only after these checks pass. The masked name is
     * swapped before the password is encrypted and the request is sent with response id 0.
     */
    private void submitLogin() {
        try {
            hideSoftInput();
            String name = loginIdInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            loginService.requireAccount(name);
            loginService.requireAccount(password);
            DialogUtils.showMessageDialog(thisActivity, "登录中").show();
            name = loginService.replaceIfMasked(name, loginName);
            password = loginService.encrypt(password);
            doAsyncPostRequest(0, "https://portal.example/bankapp/ehomeApp/app_signin.flowc", loginService.buildLoginParams(thisActivity, name, password));
        } catch (ICBCSDNotNullExcetion excetion) {
            MessageUtils.showToast(thisActivity, excetion.getMessage());
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Every button gets this activity as its click listener and a shared FadeTouchListener, except
     * the password-visibility toggle i0, which only gets the click listener.
     */
    public void initViews() {
        loginIdInput = (EditText) findViewById(R.id.hx);
        passwordInput = (EditText) findViewById(R.id.hz);

        aQuery.id(R.id.i2).clicked(this);
        aQuery.id(R.id.i1).clicked(this);
        aQuery.id(R.id.i3).clicked(this);
        aQuery.id(R.id.i0).clicked(this);
        aQuery.id(R.id.hv).clicked(this);

        aQuery.id(R.id.i6).clicked(this);

        aQuery.id(R.id.i4).clicked(this);
        aQuery.id(R.id.i5).clicked(this);

        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.hv).setOnTouchListener(fadeTouchListener);

        findViewById(R.id.i1).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.i2).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.i3).setOnTouchListener(fadeTouchListener);

        findViewById(R.id.i6).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.i4).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.i5).setOnTouchListener(fadeTouchListener);
    }

    public void loadRememberedLogin() {
        // The remember flag defaults to true, so a stored name is restored unless the preference
        // was explicitly set to false.
        if (SharedPreferencesUtil.getBoolean(thisActivity, "is_remember_login_id", true)) {
            String name = SharedPreferencesUtil.getString(thisActivity, "LOGIN_NAME");
            if (!StringUtils.isBlank(name)) {
                // the stored login name is kept encrypted
                String p = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyIQp5RbnzH7mWjr0dOX3FTKU6NWiC3NiX4ewZbPqzjxHllCZ0VzIsVZ36KLfF6Caj1xs1EQthGp+KRajYuc64XXlAPI1Eg7OwJTdBABKcl9rAn1QfCM9az7C9ofNVOvxe7ZDSXKSaEEXzGHV74LXNddl0/yWpJIbK2A29+yyxlwIDAQAB";
                try {
                    // If decryption throws, the error is logged and name keeps the stored text,
                    // which is then still masked and shown.
                    name = AesUtil.decryptFromHex(p, name);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
                loginName = name;
                name = StringUtils.maskPhoneNumber(name);
                loginIdInput.setText(name);
            }
        }
    }

    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the password field's window token, which hides the keyboard whichever of the two
        // inputs has focus.
        manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }


    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int responseId) {
        // Closes the dialog opened by submitLogin, because on a network failure no
        // LoginResponseTask runs to send the dismiss message.
        DialogUtils.dismissCurrentDialog();
        MessageUtils.showToast(thisActivity, "网络连接出错");
        LogUtils.error(error);
    }

    @Override
    protected void onAsyncRequestResponse(String response, int responseId) {
        (new Thread(new LoginResponseTask(this, response))).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i1:
                submitLogin();
                break;
            case R.id.i2:
                PageNavigator.startPageFromActivity(thisActivity, RegistActivity.class);
                break;
            case R.id.i3:
                PageNavigator.openForgotPassword(thisActivity);
                break;
            case R.id.i0:
                EditText editText = (EditText) findViewById(R.id.hz);
                // The selected state records whether the password is shown in plain text. Each
                // branch moves the caret back to the end after swapping the transformation method.
                if (v.isSelected()) {
                    v.setSelected(false);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                } else {
                    v.setSelected(true);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                }
                break;
            case R.id.hv:
                String from = getIntent().getStringExtra("from");
                // When the screen was started from the load flow, it marks the login as run and
                // picks a fixed default city and community through selectCmu. Otherwise
                // MainActivity is reopened only for the main-menu entry. In every case this screen
                // then finishes.
                if (from != null && "load".equals(from)) {
                    SharedPreferencesUtil.putBoolean(thisActivity, "HasRunLogin", true);

                    StartCmuBean bean = new StartCmuBean();
                    bean.setCityName("济南市");
                    bean.setCityId("1602");
                    bean.setCmuName("示例社区");
                    bean.setCmuId("160201000000001");

                    PageNavigator.selectCmu(thisActivity, bean);
                } else {
                    if (fromMainMenu) {
                        PageNavigator.startPageFromActivity(thisActivity, MainActivity.class);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        fromMainMenu = getIntent().getBooleanExtra("main_menu", false);
        // initViews must come first because loadRememberedLogin writes into loginIdInput.
        initViews();
        loadRememberedLogin();
        messageHandler = new LoginHandler(this);
        loginService = new LoginHelper();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A first press of back or home, not a repeat, clears onKeyDownByUser.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            onKeyDownByUser = false;
        }
        // When opened from the main menu, back reopens MainActivity and consumes the key instead
        // of letting BaseActivity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromMainMenu) {
            PageNavigator.startPageFromActivity(thisActivity, MainActivity.class);
            finish();
            return true;
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }
}
