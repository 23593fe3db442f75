/*
 * Plays one video described by the launching intent and lists related news below it. initViews
 * reads title, url, image and ids from the intent and sets up the player inside a list header. It
 * then sends two HTTP requests keyed by id and asks VideoPresenter for related news, which comes
 * back through showNewsList together with moduleId. onClick dispatches by view id to back, a share
 * panel, five share targets, the message screen, the comment dialog and a like request that
 * refreshes the score. The player is paused, resumed and released in step with the activity
 * lifecycle.
 */
package com.example.sdtz.smapull.View.Video;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.CacheHelper;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.cache.AppStore;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.adapter.SharedDataHelper;
import com.example.sdtz.smapull.presenter.VideoPresenter;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentActivity extends BaseActivity implements View.OnClickListener ,VideoListCallback {
    private StandardGSYVideoPlayer video;
    /**
     * All of these come from the launching intent except moduleId, which arrives with the related
     * news in showNewsList.
     */
    private String title,image,url,time,clickNum,content,id,contentId,moduleId,channel;
    private TextView headerTitleView,titleView,timeView,countView,writeView;
    private ImageView shareButton,weixinButton,pengyouButton,weiboButton,qqButton,kongjianButton,msgButton,backButton;
    private ListView listView;
    private List<News> newsList;
    private MyAplication app;
    /**
     * Default description, replaced in onCreate by the application's description before any share
     * button can be pressed.
     */
    private String appDesc = "晨光”手机客户端，示例机构主办，示例媒体承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";
    private OrientationUtils orientationUtils;
    private Dialog shareDialog;
    private View popupView, headerView,zanView;
    private NewsAdapter newsAdapter;
    private News currentNews;
    private CacheHelper cacheHelper;
    private SharedPreferences preferences;
    /**
     * Built at field initialization with this activity as its VideoListCallback, so its results
     * reach showNewsList.
     */
    private VideoPresenter presenter = new VideoPresenter(this);
    private AppStore tokenManager;
    private static SharedDataHelper sharedDataHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);
        app = MyAplication.getMyAplication();
        appDesc = app.getApp_desc();
        initViews();
    }
    private void initViews() {

        // wfconfig supplies member_id for the comment dialog.
        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        tokenManager = AppStore.getInstance(getBaseContext());
        writeView  = (TextView) findViewById(R.id.write);
        writeView.setOnClickListener(this);
        msgButton  = (ImageView) findViewById(R.id.msg);
        msgButton.setOnClickListener(this);
        listView  = (ListView) findViewById(R.id.listview);
        newsList = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.headTitle);
        // The header holds the player, title, time, score and like view. It scrolls with the
        // related list as the ListView's first row.
        headerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.video_head_layout,null);

        zanView = headerView.findViewById(R.id.zanVideo);
        zanView.setOnClickListener(this);
        headerTitleView = (TextView) headerView.findViewById(R.id.head_title);
        timeView = (TextView) headerView.findViewById(R.id.time);
        countView = (TextView) headerView.findViewById(R.id.count_view);
        video = (StandardGSYVideoPlayer)headerView.findViewById( R.id.detail_player);
        shareButton = (ImageView) headerView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // The share popup is inflated once here and handed to showSharePanel on each press of the
        // share button.
        popupView = this.getLayoutInflater().inflate(R.layout.pop_window, null);

        weixinButton = (ImageView) popupView.findViewById(R.id.weixin);
        pengyouButton = (ImageView) popupView.findViewById(R.id.pengyou);
        weiboButton = (ImageView) popupView.findViewById(R.id.weibo);
        qqButton = (ImageView) popupView.findViewById(R.id.qq);
        kongjianButton = (ImageView) popupView.findViewById(R.id.kongjian);
        weiboButton.setOnClickListener(this);
        pengyouButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        kongjianButton.setOnClickListener(this);
        // Any extra the launcher did not put is null. A launch from this screen's own related list
        // sets no content_id or channel.
        Intent intent  = getIntent();
        title = intent.getStringExtra("title");
        time = intent.getStringExtra("time");
        url = intent.getStringExtra("url");
        image = intent.getStringExtra("image");
        clickNum = intent.getStringExtra("click_num");
        content = intent.getStringExtra("content");
        id = intent.getStringExtra("id");
        contentId = intent.getStringExtra("content_id");
        channel = intent.getStringExtra("channel");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //增加title
        video.getTitleTextView().setVisibility(View.VISIBLE);
        //隐藏返回按键
        video.getBackButton().setVisibility(View.INVISIBLE);
        video.setAutoFullWithSize(false);
        // OrientationUtils is bound to the player here and released in onDestroy.
        orientationUtils = new OrientationUtils(this, video);
        //设置全屏按键功能
        video.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                video.startWindowFullscreen(VideoContentActivity.this, false, true);
            }
        });
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the cover asynchronously and shows the placeholder until the image arrives.
        Glide.with(getBaseContext()).load(image).placeholder(R.drawable.pic).into(imageView);
        //增加封面
        video .setThumbImageView(imageView);
        //设置当前的播放地址 以及标题
        video.setUp( url,true,title);
        titleView.setText(title);
        headerTitleView.setText(title);
        timeView.setText(time);
        // The score answer is an array. Each element that has total_score overwrites the count, so
        // the last such element wins: [{total_score:3},{},{total_score:5}] shows 5.
        String idUrl =ApiUrls.webappUrl+id;
        HttpClient scoreClient = new HttpClient();
        scoreClient.request(idUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                Log.d("==", ApiUrls.webappUrl+id);
                Log.d("==",json);
                JSONArray jsonArray = new JSONArray(json);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if(jsonObject.has("total_score")){
                        countView.setText(jsonObject.getString("total_score"));
                    }
                }

            }
        });
        // The header is added before any adapter is set and is not selectable. News rows therefore
        // start at list position 1, which the click handler offsets.
        listView.addHeaderView(headerView,null,false);
        HttpClient client = new HttpClient();
        // This local url shadows the field, which was already handed to the player above.
        String url =ApiUrls.itemUrl+id;
        client.request(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException, ParseException {
            }
        });
        // Related news arrives asynchronously through showNewsList; until then newsList is empty
        // and moduleId is null.
        presenter.loadRelatedNews(id,"81",title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击新闻跳转
                Intent intent = new Intent(getBaseContext(), VideoContentActivity.class);
                // Values move to the keys the next screen reads: content becomes the play url,
                // brief the click count and outlink the content.
                intent.putExtra("title",newsList.get(position-1).getTitle());
                intent.putExtra("time",newsList.get(position-1).getTime());
                intent.putExtra("url",newsList.get(position-1).getContent());
                intent.putExtra("image",newsList.get(position-1).getClassImg());
                intent.putExtra("click_num",newsList.get(position-1).getBrief());
                intent.putExtra("content",newsList.get(position-1).getOutlink());
                intent.putExtra("id",newsList.get(position-1).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                showSharePanel( findViewById(R.id.share), popupView);
                break;
            case R.id.weixin:
                share(title, id, channel, content, this, image, title, appDesc, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pengyou:
                share(title, id, channel, content, this, image, title, appDesc, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                share(title, id, channel, content, this, image, title, appDesc, SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                // On Android 6.0 and later the permission request runs asynchronously with request
                // code 123. The share call below runs at once, without waiting for the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(VideoContentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }
                share(title, id, channel, content, this, image, title, appDesc, SHARE_MEDIA.QQ);
                break;
            case R.id.kongjian:
                share(title, id, channel, content, this, image, title, appDesc, SHARE_MEDIA.QZONE);
                break;
            case R.id.msg:
                    Intent intent = new Intent(getBaseContext(),MsgActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type","news");
                    intent.putExtra("rid",id);
                    intent.putExtra("content_fromid",contentId);
                    intent.putExtra("channelid",channel);
                    intent.putExtra("module_id","news");
                    intent.putExtra("title_String",title);
                    startActivity(intent);
                break;
            case R.id.write:
                // Login is judged only by an access_token entry in AppStore. member_id falls back
                // to the string "null" when it is missing.
                if(tokenManager.get("access_token")==null){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("==","video:"+id+"::"+title);
                    String member_id = preferences.getString("member_id","null");
                    //评论 传参数
                    showCommentDialog(member_id,id, title,tokenManager, id,contentId,channel,moduleId);
                }
                break;
            // moduleId is assigned only in showNewsList, so a like before the related list has
            // arrived is not sent.
            case R.id.zanVideo:
                if (moduleId == null) {
                    break;
                }
                String app ="";
                // The module id "vod" is sent as app_uniqueid "livmedia"; any other module id is
                // sent unchanged as both values.
                if(moduleId.equals("vod")){
                    app = "livmedia";
                }else {
                    app = moduleId;
                }
                HttpClient client = new HttpClient();
                // The title is URI-encoded because it is placed in the query string.
                String url = ApiUrls.webappCreateUrl+"&content_id="+id+"&title="+Uri.encode(title)+"&app_uniqueid="+app
                        +"&mod_uniqueid="+moduleId+"&sign=ding";
                        client.request(url, new HttpClient.HttpCallback() {
                     @Override
                     public void onSuccess(String json) throws JSONException {
                         Log.d("==",json);
                         JSONArray jsonArray = new JSONArray(json);
                         // Only the first element's total_score is shown. An empty array makes
                         // get(0) throw a JSONException, and the count stays as it was.
                         JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                         countView.setText(jsonObject.getString("total_score"));
                     }
                 });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        f_2.b();
        // orientationUtils is null only if initViews did not reach the line that creates it.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the activity is hidden, and onResume restarts it.
        video.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video.onVideoResume();
    }
    @Override
    public void showNewsList(List<News> newses, String moduleId) {
        // The list and adapter are replaced as a whole. The click handler reads newsList, so it
        // sees the new items.
        newsList = newses;
        this.moduleId = moduleId;
        newsAdapter= new NewsAdapter(newsList, getBaseContext());
        newsAdapter.notifyDataSetChanged();
        listView.setAdapter(newsAdapter);
    }
}
