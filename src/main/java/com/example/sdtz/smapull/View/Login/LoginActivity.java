/*
 * Runs the login screen, which offers two ways in: a name-and-password login through
 * LoginPresenter, and a third-party OAuth login through UMShareAPI for QQ, WEIXIN and SINA. A
 * password login builds a parameter map and hands it to the presenter, which reports back through
 * the LoginCallback methods. An OAuth login runs two listeners in turn: the first stores the
 * returned ids and token and requests the profile, and the second submits that profile through the
 * presenter. Session values go to both the AppStore singleton and the "wfconfig" preferences
 * through one shared editor. After a successful login a credits request is posted, and either
 * outcome opens SendMessageActivity or UserMessageActivity depending on binding_mobile.
 */
package com.example.sdtz.smapull.View.Login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.View.Zhuce.ZhuceActivity;
import com.example.sdtz.smapull.cache.AppStore;
import com.example.sdtz.smapull.presenter.LoginPresenter;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginCallback {
    /**
     * Built during field initialisation and given this activity, which implements LoginCallback.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);
    private MyAplication app;
    private TextView zhuceView;
    private TextView loginView;
    private EditText userNameInput;
    private EditText userPwdInput;
    private ImageView backView;
    private ImageView sinaView;
    private ImageView weiXinView;
    private ImageView qqLoginView;
    private AppStore prefStore;
    /**
     * Copied from the input fields on each login click; userName is stored again in
     * onLoginSuccess, so it must already be set when the presenter reports success.
     */
    private String userName;
    private String userPwd;
    /**
     * Filled only by profileAuthListener when the profile data has a "name" key; otherwise both
     * stay null and are sent as null in the profile parameters.
     */
    private String userNickName;
    private String userImageUrl;
    private String pendingToken;
    private String pendingUserName;
    private AVLoadingIndicatorView loadingView;
    private SharedPreferences preferences;
    /**
     * One editor shared by every flow in this activity; each group of putString calls ends with
     * commit(), and anything put without a commit would be written by the next flow's commit.
     */
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
            loadingView = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        // Runtime permissions are only requested from API 23 upward. Request code 123 is the value
        // checked in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(LoginActivity.this, mPermissionList, 123);
        }

        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        editor = preferences.edit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getStatusBarHelper().applyTranslucent();
        app = MyAplication.getMyAplication();
        prefStore = AppStore.getInstance(getBaseContext());
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        zhuceView = (TextView) findViewById(R.id.zhuce);
        loginView = (TextView) findViewById(R.id.login);
        userNameInput = (EditText) findViewById(R.id.userName);
        Drawable user = ContextCompat.getDrawable(LoginActivity.this, R.drawable.userimage);
        user.setBounds(10, 4, 60, 60);
        userNameInput.setCompoundDrawables(user, null, null, null);
        userPwdInput = (EditText) findViewById(R.id.userPwd);
        Drawable userpwd = ContextCompat.getDrawable(LoginActivity.this, R.drawable.userlock);
        userpwd.setBounds(10, 4, 60, 60);
        // Right-side eye icon; the touch listener below uses its area as the show-password button.
        Drawable userpwd1 = ContextCompat.getDrawable(LoginActivity.this, R.drawable.lockyan);
        userpwd1.setBounds(0, 4, 60, 60);//必须设置图片大小，否则不显示
        userPwdInput.setCompoundDrawables(userpwd, null, userpwd1, null);
        // A stored access token means a session already exists, so the user page opens on top;
        // this activity is not finished and stays beneath it in the back stack.
        if (prefStore.get("access_token") != null) {
            Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
            startActivity(intent);
        }
        zhuceView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        sinaView = (ImageView) findViewById(R.id.sina);
        weiXinView = (ImageView) findViewById(R.id.weiXin);
        qqLoginView = (ImageView) findViewById(R.id.qqLogin);
        qqLoginView.setOnClickListener(this);//QQ登录
        weiXinView.setOnClickListener(this);//微信登录
        sinaView.setOnClickListener(this);//新浪微博登录

        //设置是否显示明文
        userPwdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, the eye icon set above;
                // without it every touch is ignored.
                Drawable drawable = userPwdInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                // Hit test for the icon area: with a width of 600, right padding 20 and an icon
                // intrinsic width of 48, only touches with x above 532 count. Pressing shows the
                // password and lifting hides it again. Returning false leaves the event to the
                // EditText, so cursor placement and focus still work.
                if (event.getX() > userPwdInput.getWidth() - userPwdInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //显示密码
                        userPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        //默认隐藏密码
                        userPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * @param requestCode  权限申请码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0) {
            switch (grantResults[0]) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the name field shows the last stored name:
        // either the typed name saved after a password login or the nickname saved by the profile
        // step.
        if (prefStore.get("userName") != null) {
            userNameInput.setText(prefStore.get("userName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                userName = userNameInput.getText().toString();
                userPwd = userPwdInput.getText().toString();
                // trim() rejects input made only of spaces, but the untrimmed text is what gets
                // sent.
                if (userName.trim().equals("") || userPwd.trim().equals("")) {
                    Toast toast = Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    loadingView.setVisibility(View.VISIBLE);
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("member_name", userName);

                    // The account type follows the name's format: "13812345678" sends type
                    // "shouji", while "alice" sends "m2o".
                    if (isPhoneNumber(userName)) {
                        params.put("type", "shouji");
                    } else {
                        params.put("type", "m2o");
                    }
                    Gson gson = new Gson();
                    String strJson = gson.toJson(params);
                    // Saved before the password is added on the next step, so "LoginMessage" holds
                    // only member_name and type, never the password.
                    editor.putString("LoginMessage", strJson);
                    editor.commit();
                    params.put("password", userPwd);
                    loginPresenter.login(params);
                }
                break;
            case R.id.qqLogin:
                // LoginState is stored before authorisation starts so that profileAuthListener can
                // later choose the "type" parameter from it; the weixin and sina cases do the
                // same.
                prefStore.put("LoginState", "qq");
                // The result of doOauthVerify comes back through onActivityResult, which forwards
                // it to UMShareAPI, which in turn calls loginAuthListener.
                UMShareAPI.get(getBaseContext()).doOauthVerify(this, SHARE_MEDIA.QQ, loginAuthListener);
                break;
            case R.id.weiXin:
                prefStore.put("LoginState", "weixin");
                UMShareAPI.get(getBaseContext()).doOauthVerify(this, SHARE_MEDIA.WEIXIN, loginAuthListener);
                break;
            case R.id.sina:
                prefStore.put("LoginState", "sina");
                UMShareAPI.get(getBaseContext()).doOauthVerify(this, SHARE_MEDIA.SINA, loginAuthListener);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.zhuce:
                startActivity(new Intent(getBaseContext(), ZhuceActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();//清除cache
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//第三方登录的回调结果交给 UMShareAPI 处理
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the results from the third-party apps never reach
        // loginAuthListener or profileAuthListener.
        UMShareAPI.get(getBaseContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First stage of an OAuth login: stores the identifiers the platform returns, then requests
     * the user profile, which arrives in profileAuthListener.
     */
    UMAuthListener loginAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("==", "类型：" + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            //获取登录字段接口 uid accessToken openid等
            Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_LONG).show();
            Log.d("==", "登录：" + data.keySet());
            // uid comes from "uid" when present, otherwise from "unionid". If neither key exists
            // nothing new is stored, and the check in profileAuthListener then skips the
            // submission unless a uid is already stored.
            if (data.containsKey("uid")) {
                prefStore.put("uid", data.get("uid"));
            } else if (data.containsKey("unionid")) {
                prefStore.put("uid", data.get("unionid"));
            }
            //没有 openid 时用 uid 代替
            if (data.containsKey("openid")) {
                prefStore.put("openid", data.get("openid"));
            } else {
                prefStore.put("openid", data.get("uid"));
            }
            // The token may arrive under either key; when both are present, the second check runs
            // last, so "access_token" wins.
            if (data.containsKey("accessToken")) {
                prefStore.put("access_token", data.get("accessToken"));
            }

            if (data.containsKey("access_token")) {
                prefStore.put("access_token", data.get("access_token"));
            }
            // Chains to the profile request; the token and uid stored just above are what
            // profileAuthListener checks before it submits.
            UMShareAPI.get(getBaseContext()).getPlatformInfo(LoginActivity.this, platform, profileAuthListener);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Log.d("==", "登录失败：" + throwable.toString());
            // Hides the loading view, which only the password login shows.
            loadingView.setVisibility(View.INVISIBLE);
            Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(getBaseContext(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Matches eleven digits in all: a three-digit prefix from the listed ranges followed by
     * exactly eight digits, anchored at both ends. "13812345678" matches; "15412345678" does not,
     * because 15[^4] excludes 154; the ten-digit "1381234567" does not. The pattern is compiled on
     * every call.
     */
    public static boolean isPhoneNumber(String mobiles) throws PatternSyntaxException {

        String telRegex = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(14[57]))\\d{8}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }


    @Override
    public void onLoginSuccess(final String binding_mobile, String access_token, String email, String memberName, final String memberId, String nick_name, String copywriting, final String mobile) {
        loadingView.setVisibility(View.INVISIBLE);
        // Marks the session as a password login; the OAuth flow uses the same key with "qq",
        // "weixin" or "sina".
        prefStore.put("LoginState", "base");
        prefStore.put("type", "m20");
        prefStore.put("userName", userName);
        prefStore.put("access_token", access_token, 3600);
        prefStore.put("email", email);
        prefStore.put("member_name", memberName, 3600);
        prefStore.put("member_id", memberId, 3600);
        prefStore.put("copywriting", copywriting);
        prefStore.put("nick_name", nick_name, 3600);

        // The same values are mirrored into the "wfconfig" preferences, here together with mobile,
        // and written in one commit.
        editor.putString("LoginState", "base");
        editor.putString("type", "m20");
        editor.putString("userName", userName);
        editor.putString("access_token", access_token);
        editor.putString("email", email);
        editor.putString("member_name", memberName);
        editor.putString("member_id", memberId);
        editor.putString("copywriting", copywriting);
        editor.putString("nick_name", nick_name);
        editor.putString("mobile", mobile);
        editor.commit();

        // Credits request for the member who just logged in, with type "0"; success and failure
        // both lead to the same navigation, so a failed credits call never blocks the login.
        Map<String, String> creditsPostParams = new HashMap<String, String>();
        creditsPostParams.put("member_id", memberId);
        creditsPostParams.put("type", "0");
        new HttpClient().post(ApiUrls.addCreditsUrl, creditsPostParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                // The response is parsed but nothing is read from it; because parsing comes before
                // the branch, a body that is not a JSON object throws before any navigation here.
                JSONObject obj = new JSONObject(response);
                // A binding_mobile of "0" sets is_bind_mobile to "0" and opens
                // SendMessageActivity. Any other value stores mobile, sets "1" and opens
                // UserMessageActivity. In both cases this activity finishes.
                if (binding_mobile.equals("0")) {
                    editor.putString("is_bind_mobile", "0");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    editor.putString("mobile", mobile);
                    editor.putString("is_bind_mobile", "1");
                    editor.commit();

                    Log.d("==", "login:" + nick_name);

                    Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
                    startActivity(intent);
                    finish();
                }


            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Repeats the onSuccess routing exactly, so the user still moves on when the
                // credits call fails.
                if (binding_mobile.equals("0")) {
                    editor.putString("is_bind_mobile", "0");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    editor.putString("mobile", mobile);
                    editor.putString("is_bind_mobile", "1");
                    editor.commit();

                    Log.d("==", "login:" + nick_name);

                    Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Completes an OAuth login reported by the presenter. It stores the token and member data,
     * copies LoginState and type from AppStore into "wfconfig", then posts the same credits
     * request as onLoginSuccess and routes the same way.
     */
    @Override
    public void onOauthLoginSuccess(final String binding_mobile, String access_token, String memberId, String memberName, String email) {
        prefStore.put("access_token", access_token, 3600);
        prefStore.put("member_id", memberId, 3600);
        prefStore.put("nick_name", memberName, 3600);
        prefStore.put("email", email);
        editor.putString("LoginState", prefStore.get("LoginState"));
        editor.putString("type", prefStore.get("type"));
        editor.putString("member_id", memberId);
        editor.putString("access_token", access_token);
        editor.putString("mobile", email);
        editor.commit();

        Map<String, String> creditsPostParams = new HashMap<String, String>();
        creditsPostParams.put("member_id", memberId);
        creditsPostParams.put("type", "0");
        new HttpClient().post(ApiUrls.addCreditsUrl, creditsPostParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                Log.d("==", response);
                // As in onLoginSuccess, the parsed object is unused, and a body that is not JSON
                // throws before the branch.
                JSONObject obj = new JSONObject(response);

                // "0" leads to SendMessageActivity as before; unlike onLoginSuccess, mobile is not
                // written again on either branch.
                if (binding_mobile.equals("0")) {
                    editor.putString("is_bind_mobile", "0");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    editor.putString("is_bind_mobile", "1");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (binding_mobile.equals("0")) {
                    editor.putString("is_bind_mobile", "0");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    editor.putString("is_bind_mobile", "1");
                    editor.commit();
                    Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onLoginError(String error) {
        // Hides the loading view shown by the login click so the user can try again after the
        // message.
        loadingView.setVisibility(View.INVISIBLE);
        Toast toast = Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT);
        toast.show();
    }

    //修改并完成完整用户信息
    UMAuthListener profileAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Second OAuth stage: records the profile, then builds and submits the profile parameters
        // from the values loginAuthListener stored.
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            Log.d("==", String.valueOf(data.keySet()));
            // Name and icon URL are taken only together, when "name" is present; the name also
            // fills the input field and becomes the stored userName that onResume shows.
            if (data.containsKey("name")) {
                userNickName = data.get("name");
                userImageUrl = data.get("iconurl");
                userNameInput.setText(userNickName);
                prefStore.put("userName", userNickName);
                prefStore.put("userImage", userImageUrl);
            }

            // If any of the three stored values is missing, nothing is saved or submitted and the
            // activity stays open.
            if (prefStore.get("access_token") != null && prefStore.get("LoginState") != null && prefStore.get("uid") != null) {//确保登录时的access_token、uid存在
                Map<String, String> params = new HashMap<String, String>();
                params.put("avatar_url", userImageUrl);
                params.put("member_name", userNickName);
                params.put("nick_name", userNickName);
                params.put("oauth2_access_token", prefStore.get("access_token"));//登录时的access_token
                if (prefStore.get("openid") != null) {
                    params.put("openid", prefStore.get("openid"));//登录时的openid
                    params.put("platform_id", prefStore.get("openid"));
                }
                // Only "qq", "sina" and "weixin" set a type; any other LoginState, such as "base"
                // from a password login, leaves type out of the map.
                if (prefStore.get("LoginState").equals("qq")) {
                    params.put("type", "qq");
                }
                if (prefStore.get("LoginState").equals("sina")) {
                    params.put("type", "sina");
                }
                if (prefStore.get("LoginState").equals("weixin")) {
                    params.put("type", "weixin");
                }
                params.put("unionid", prefStore.get("uid"));//登录时的uid

                Gson gson = new Gson();
                String strJson = gson.toJson(params);
                // Unlike the password path, this "LoginMessage" carries the OAuth token, ids,
                // platform type and profile fields.
                editor.putString("LoginMessage", strJson);
                editor.commit();
                // finish() only schedules the close, so the submitProfile call on the next line
                // still runs on this instance.
                finish();
                loginPresenter.submitProfile(params);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(getBaseContext(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };
}
