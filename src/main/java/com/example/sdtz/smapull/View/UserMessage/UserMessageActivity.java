/*
 * Shows the signed-in member's profile screen and routes taps on its rows to other screens.
 * initViews wires the views, shows the cached nick name and asks the presenter for member info,
 * built from the stored access token, system version and phone model. The presenter reports back
 * through the UserMessageView callbacks. onUserInfoLoaded fills avatar, name, count and mobile,
 * then loads credits and level, first registering the member with addUserUrl once if the
 * isUpdateJifen flag is still "0". State is split between the "wfconfig" SharedPreferences
 * (member_id, mobile, isUpdateJifen) and AppStore (nick_name, access_token, avatar, crdeit), and
 * logging out clears both.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.cache.AppStore;
import com.example.sdtz.smapull.presenter.UserMessagePresenter;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageActivity extends AppCompatActivity implements View.OnClickListener, UserMessageView {

    private LinearLayout baoliaoView;
    private LinearLayout recordView;
    private TextView signInText;
    private TextView levelNameText;
    private Button quitButton;
    private LinearLayout commentView;
    private LinearLayout collectionView;
    private LinearLayout giftView;
    private LinearLayout signupView;
    private LinearLayout allReportsView;
    private LinearLayout messageView;
    private LinearLayout settingView,levelView,chunwanView;
    private ImageView backImage;
    private AppStore appStore;
    private ImageView userImage;
    private TextView userNameText;
    private TextView memberIdText;
    private TextView creditText;
    private ImageView levelImage;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Created at field initialisation with this activity as its view, so it already exists when
     * initViews sends the first member request from onCreate.
     */
    private UserMessagePresenter requestHelper =new UserMessagePresenter(this);
    private MyAplication app;
    public TextView countText;
    private LinearLayout writeView;

    /**
     * Starts false and is only ever set to true, in onUserInfoLoaded; until member info arrives, a
     * tap on the red-packet row takes the unverified path.
     */
    private boolean isVerified=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads nick_name from AppStore on every return to the screen, so a name written there
        // while another screen was in front is shown.
        userNameText.setText(appStore.get("nick_name"));
    }

    public void initViews(){
        // The editor is kept as a field because onClick (logout) and onUserInfoLoaded, including
        // its HTTP callbacks, all write through it.
        preferences =getSharedPreferences("wfconfig",MODE_PRIVATE);
        editor =preferences.edit();

        // The status bar is made translucent and the support action bar hidden, so the layout
        // draws its own header, including the back image.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        appStore =AppStore.getInstance(getBaseContext());
        app =MyAplication.getMyAplication();

        //记录条数
        countText = (TextView) findViewById(R.id.count);
        //用户id
        memberIdText =(TextView)findViewById(R.id.member_id);
        // Shows "无" when no member_id has been saved in the preferences.
        memberIdText.setText("用户ID:"+preferences.getString("member_id","无"));
        //报料
        baoliaoView =(LinearLayout)findViewById(R.id.baoliaoView);
        baoliaoView.setOnClickListener(this);
        //积分明细
        recordView =(LinearLayout)findViewById(R.id.jilu);
        recordView.setOnClickListener(this);
        //签到
        signInText =(TextView)findViewById(R.id.qiandao);
        signInText.setOnClickListener(this);
        //等级
        levelImage =(ImageView)findViewById(R.id.level_image);
        levelNameText =(TextView)findViewById(R.id.level_name);
        //退出
        quitButton =(Button)findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        //返回按钮
        backImage =(ImageView)findViewById(R.id.back);
        backImage.setOnClickListener(this);
        //积分
        creditText =(TextView)findViewById(R.id.credit);
        //头像
        userImage =(ImageView)findViewById(R.id.userImage);
        userImage.setOnClickListener(this);

        //用户名
        userNameText =(TextView)findViewById(R.id.userName);

        //我的评论
        commentView =(LinearLayout)findViewById(R.id.comment);

        //我的收藏
        collectionView =(LinearLayout)findViewById(R.id.collection);
        collectionView.setOnClickListener(this);

        //我的礼品
        giftView =(LinearLayout)findViewById(R.id.gift);
        giftView.setOnClickListener(this);

        signupView =(LinearLayout)findViewById(R.id.signup);

        //我写的文章
        writeView =(LinearLayout)findViewById(R.id.wo_write);
        writeView.setOnClickListener(this);

        //我的爆料
        allReportsView =(LinearLayout)findViewById(R.id.allreports);
        allReportsView.setOnClickListener(this);

        //消息中心
        messageView =(LinearLayout)findViewById(R.id.message);
        messageView.setOnClickListener(this);

        //等级
        levelView =(LinearLayout)findViewById(R.id.level);
        levelView.setOnClickListener(this);

        //设置
        settingView =(LinearLayout)findViewById(R.id.setting);
        settingView.setOnClickListener(this);

        //红包
        chunwanView =(LinearLayout)findViewById(R.id.chunwan);
        chunwanView.setOnClickListener(this);

        // Shows the cached name at once, before the member request below answers and
        // onUserInfoLoaded overwrites it.
        userNameText.setText(appStore.get("nick_name"));

        //查询用户信息
        String access_token =appStore.get("access_token");
        // The parameters are appended with "&", so memberUrl is expected to already carry a query
        // string. The same request is repeated in onActivityResult.
        requestHelper.request(ApiUrls.memberUrl+"&system_version="+app.getSystemVersion()+"&phone_models="+app.getSystemModel()+"&access_token="+access_token);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.baoliaoView://爆料
                startActivity(new Intent(getBaseContext(),MyBaoActivity.class));
                break;
            case R.id.jilu://积分明细
                startActivity(new Intent(getBaseContext(),CrdeitActivity.class));
                break;
            case R.id.qiandao://签到
                String access_token;
                if(app.getAccess_token()!=null){
                    access_token =app.getAccess_token();
                }else if(appStore.get("access_token")!=null){
                    access_token =appStore.get("access_token");
                }
                // member_id falls back to "1" when none is stored. member_id and type=1 are sent
                // both in the query string and in the form body. onCreditUpdate below is the
                // callback marked for the credit-adding result.
                Map<String, String> params = new HashMap<>();
                params.put("member_id",preferences.getString("member_id","1"));
                params.put("type","1");
                requestHelper.post(ApiUrls.addCreditsUrl+"?member_id="+preferences.getString("member_id","1")+"&type=1&phone_models="+app.getSystemModel(),params);
                break;
            case R.id.quit://退出
                // Logout drops the login keys and resets isUpdateJifen to "0", so the next member
                // load posts to addUserUrl again. commit writes synchronously before finish, and
                // appStore.clear also removes the cached token and nick name.
                editor.remove("LoginMessage");
                editor.remove("member_id");
                editor.remove("access_token");
                editor.putString("is_bind_mobile",null);
                editor.putString("isUpdateJifen","0");
                editor.commit();
                appStore.clear();
                finish();
                break;
            // Only closes the screen; unlike quit, nothing stored is cleared.
            case R.id.back://退出
                finish();
                break;
            case R.id.userImage://个人设置
                startActivity(new Intent(getBaseContext(),SettingActivity.class));
                break;
            case R.id.collection://我的收藏
                startActivity(new Intent(getBaseContext(),collectionActivity.class));
                break;
            case R.id.allreports://全部爆料
                startActivity(new Intent(getBaseContext(),MyBaoActivity.class));
                break;
            case R.id.gift://我的礼物
                startActivity(new Intent(getBaseContext(),GiftActivity.class));
                break;
            case R.id.setting://设置
                // Request code 0 is the one onActivityResult answers by reloading member info.
                startActivityForResult(new Intent(getBaseContext(),UserSettingActivity.class), 0);
                break;
            case R.id.level://等级
                startActivity(new Intent(getBaseContext(),levelActivity.class));
                break;
            case R.id.message://反馈
                startActivity(new Intent(getBaseContext(),FankuiActivity.class));
                break;
            case R.id.chunwan://红包
                // Verified members open HongbaoActivity with type "money". Others are sent to
                // SendMessageActivity, and this screen closes.
                if(isVerified){
                    Intent intent =new Intent(getBaseContext(),HongbaoActivity.class);
                    intent.putExtra("type","money");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getBaseContext(), SendMessageActivity.class));
                    finish();
                }
                break;
            case R.id.wo_write://我写的文章
                startActivity(new Intent(getBaseContext(),PhotoActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("==","requ:"+requestCode);
        // Any return with request code 0 reloads, whatever resultCode is, so profile changes made
        // in settings show up.
        switch (requestCode){
            case 0:
                //查询用户信息
                String access_token =appStore.get("access_token");
                requestHelper.request(ApiUrls.memberUrl+"&system_version="+app.getSystemVersion()+"&phone_models="+app.getSystemModel()+"&access_token="+access_token);
                break;
        }
    }

    @Override
    public void onUserInfoLoaded(String isVerify,String avatar, String Username, final String crdeit, String mobile, final String memberId,String count) {
        // Only the exact string "0" leaves the member unverified; for example "1" or "2" sets
        // isVerified to true.
        if(!isVerify.equals("0")){
            isVerified=true;
        }
        // The avatar URL is cached in AppStore and loaded with Glide, showing user_image until the
        // download finishes.
        appStore.put("userImage",avatar);
        Glide.with(getBaseContext())
                .load(avatar)
                .placeholder(R.drawable.user_image)
                .into(userImage);

        appStore.put("nick_name",Username);
        userNameText.setText(Username);
        // The mobile number goes to the "wfconfig" preferences, not AppStore, and is committed at
        // once.
        editor.putString("mobile",mobile);
        editor.commit();

        countText.setText(count);

        // With a null or empty memberId, both the credits and level lookups are skipped, so
        // creditText, levelNameText and levelImage keep their layout defaults.
        if(memberId!=null && !memberId.equals("")){
            // A missing flag counts as "0". Only then are name, avatar and credits posted to
            // addUserUrl; after a successful post the flag becomes "1" and later loads go straight
            // to the level lookup.
            if(this.preferences.getString("isUpdateJifen","0").equals("0")){
                Map<String, String> map = new HashMap<>();
                map.put("member_id",memberId);
                map.put("nick_name",Username);
                map.put("avatar",avatar);
                map.put("credits",crdeit);
                new HttpClient().post(ApiUrls.addUserUrl, map, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException, ParseException {
                        JSONObject jsonObject = new JSONObject(data);
                        // On any status other than "success" nothing is stored and the flag stays
                        // "0", so the next member load tries addUserUrl again.
                        if(jsonObject.getString("status").equals("success")){
                            editor.putString("isUpdateJifen","1");
                            editor.commit();
                            // The returned data is shown as the credit count and cached under
                            // "crdeit". The dialog shows the server's msg, and the level lookup
                            // only starts after this success.
                            creditText.setText(jsonObject.getString("data").toString()+"积分");
                            appStore.put("crdeit",jsonObject.getString("data").toString());
                            showJifenDialog(jsonObject.getString("msg"));

                            //等级信息获取
                            new HttpClient().request(ApiUrls.getJifenByIdUrl+"?member_id="+memberId, new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String data) throws JSONException, ParseException {
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONObject dataJson =jsonObject.getJSONObject("data");
                                    creditText.setText(dataJson.getString("credits").toString()+"积分");
                                    levelNameText.setText(dataJson.getString("level"));
                                    // The level image URL is interfaceHost + "/Public/image/" +
                                    // level_image + ".png"; for example, level_image "3" loads
                                    // …/Public/image/3.png, with level0 shown until then.
                                    Glide.with(getBaseContext())
                                            .load(ApiUrls.interfaceHost+"/Public/image/"+dataJson.getString("level_image")+".png")
                                            .placeholder(R.drawable.level0)
                                            .into(levelImage);
                                }
                            });
                        }

                    }
                    @Override
                    public void onFailure(String message) {
                        // A failed addUserUrl post only goes to the base callback; the flag stays
                        // "0" and no level lookup follows.
                        super.onFailure(message);
                    }

                });
            }else {
                //等级信息获取
                new HttpClient().request(ApiUrls.getJifenByIdUrl+"?member_id="+memberId, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException, ParseException {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject dataJson =jsonObject.getJSONObject("data");
                        creditText.setText(dataJson.getString("credits").toString()+"积分");
                        levelNameText.setText(dataJson.getString("level"));
                        Glide.with(getBaseContext())
                                .load(ApiUrls.interfaceHost+"/Public/image/"+dataJson.getString("level_image")+".png")
                                .placeholder(R.drawable.level0)
                                .into(levelImage);
                    }
                });
            }
        }
    }

    //加积分回调
    @Override
    public void onCreditUpdate(String crdeit,String msg) {
        // Shows the new total with the 积分 suffix and caches it under the same "crdeit" key that
        // onUserInfoLoaded writes.
        creditText.setText(crdeit+"积分");
        appStore.put("crdeit",crdeit);
        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String msg) {
        // Shows presenter messages as a short toast.
        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
    }

    //加积分dialog
    public void showJifenDialog(String msg){
        // The layout is inflated with no parent, so the dialog's view sets its size. Its title
        // gets the server message, and its "com" view acts as the confirm button.
        View dialogCustom = LayoutInflater.from(getBaseContext()).inflate(R.layout.jifen_view, null);
        TextView titleText =(TextView)dialogCustom.findViewById(R.id.title);
        TextView comfirmCom =(TextView)dialogCustom.findViewById(R.id.com);
        titleText.setText(msg);

        // The builder takes the activity itself rather than the base context, because a dialog
        // window must be attached to an activity.
        final AlertDialog alertDialog=new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(dialogCustom)
                .create();
        alertDialog.show();

        //点击当前项，取消dialog
        comfirmCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the dialog; nothing else happens on confirm, since credits were
                // already stored before the dialog was shown.
                alertDialog.cancel();
            }
        });

    }
}
