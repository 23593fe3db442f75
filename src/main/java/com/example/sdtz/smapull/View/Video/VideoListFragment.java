/*
 * Shows a paged list of videos from one column, fetched as JSON arrays requested with count=20 and
 * parsed into Dianshi rows. onActivityCreated loads the first page into videoList. Pull gestures
 * on the refresh layout raise offset by 20 and call loadVideos, which parses into videoList or
 * allVideos and then calls refreshList. refreshList merges both lists through TimeFormatter into
 * filteredVideos, which backs the adapter, the row click handler and the scroll handler. It then
 * attaches the progress callback that posts a credit request for a logged-in member once a video
 * reaches 95. The static appContext and lastBackTime let the static handleBackKey work without an
 * instance.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.Tool.TimeFormatter;
import com.example.sdtz.smapull.adapter.HistoryAdapter;
import com.example.sdtz.smapull.adapter.SharedDataHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.c_2;
import com.shuyu.gsyvideoplayer.f_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoListFragment extends Fragment {
    /**
     * Pages fetched by loadVideos(false), appended in load order; refreshList hands a reversed
     * copy of it to mergeVideos together with videoList.
     */
    private List<Dianshi> allVideos;
    /**
     * Output of the latest mergeVideos call and the list given to the current adapter; the click
     * and scroll handlers index it by row position, so it is replaced in the same step that builds
     * the adapter.
     */
    private List<Dianshi> filteredVideos;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Replaced on every refreshList call; the scroll handler calls notifyDataSetChanged on
     * whichever instance is current.
     */
    private static SharedDataHelper videoAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * Set in onActivityCreated and cleared in onDestroy; handleBackKey shows its toast with it and
     * casts it to Activity, so it must hold the hosting activity when that runs.
     */
    private static Context appContext;
    /**
     * Filled by the first load, by loadVideos(true) and by showHistory; nothing here clears it, so
     * each of those loads adds to the rows already held.
     */
    private List<Dianshi> videoList;
    /**
     * Scratch slot shared by both parse methods; each element gets a fresh Dianshi before it is
     * filled and added.
     */
    private Dianshi currentVideo;
    private String requestUrl;
    /**
     * Row offset for page requests: it starts at 0 and each pull gesture adds 20 before loading,
     * so the second request carries offset=20. refreshList also uses it to pick the selected row.
     */
    private int offset = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; a press within 2000
     * ms of it finishes the activity instead.
     */
    private static long lastBackTime;

    /**
     * The "wfconfig" preferences: member_id is only read, while video_id is read and written by
     * the progress callback.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Only inflates the layout; views are looked up in onActivityCreated, which runs after this
     * returns, when getView() already has the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_video_list, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the static context must not keep this screen's activity once it is gone
        appContext = null;
    }

    /**
     * The three lists are created before the first request is sent, so its callback has lists to
     * add rows to and to merge.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext=getContext();
        prefs = getContext().getSharedPreferences("wfconfig",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        listView=(ListView) getView().findViewById(R.id.listview);
        refreshLayout=(SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);//开启下拉和刷新功能
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        videoList=new ArrayList<Dianshi>();
        allVideos=new ArrayList<>();
        filteredVideos=new ArrayList<>();
        // Uses the same count=20 as loadVideos, matching the step of 20 that the pull handlers add
        // to offset.
        requestUrl = ApiUrls.newsListSortedUrl+"&count=20&column_id=297&offset="+offset;
        HttpClient requestor = new HttpClient();
        requestor.request(requestUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==",result);
                // allVideos is still empty here; refreshList(false) selects the top row.
                parseVideoArray(videoList,result);
                refreshList(false);
            }
        });
        // The two overrides that take only the layout each add 20 to offset and fetch a page: b
        // goes through loadVideos(false) into allVideos, and a goes through loadVideos(true) into
        // videoList. The remaining overrides do nothing.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void b(h refreshLayout) {
                offset=offset+20;
                loadVideos(false);
           }

            @Override
            public void a(h refreshLayout) {
                offset=offset+20;
                loadVideos(true);
            }

            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void b(d_2 header, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void a(d_2 header, int headHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, boolean success) {

            }

            @Override
            public void a(e_2 footer, boolean success) {

            }

            @Override
            public void a(d_2 header, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int height, int maxDragHeight) {

            }
        });
        // Row i is read straight from filteredVideos.get(i), which matches the rows only because
        // refreshList gives the adapter that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Intent intent = new Intent(getContext(),VideoContentActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, a VideoContentActivity already at the top of the
                // task receives this intent instead of a second copy being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //把参数传给VideoContentActivity
                intent.putExtra("title",filteredVideos.get(i).getTitle());
                intent.putExtra("time",filteredVideos.get(i).getTime());
                intent.putExtra("url",filteredVideos.get(i).getUrl());
                intent.putExtra("image",filteredVideos.get(i).getClassImage());
                intent.putExtra("click_num",filteredVideos.get(i).getClick());
                intent.putExtra("content",filteredVideos.get(i).getContentUrl());
                intent.putExtra("id",filteredVideos.get(i).getId());
                intent.putExtra("content_id",filteredVideos.get(i).getContent_id());
                // The channel extra is a fixed string, equal to the column_id used in every
                // request URL in this class.
                intent.putExtra("channel","297");
                startActivity(intent);
            }
        });

        //正在播放的视频滑出可见范围时释放播放器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row: first 3 plus 5 visible gives 8, so
                // position 8 is already off screen.
                int lastItem = firstVisibleItem  + visibleItemCount;
                if (f_2.a().getPlayPosition() >= 0) {
                    // 当前播放的位置
                    int position = f_2.a().getPlayPosition();

                    // Visible rows run from firstVisibleItem to lastItem - 1. With rows 3 to 7
                    // visible, a position of 2 or 8 takes this branch: that row's status goes back
                    // to "0" and the list is redrawn.
                    if (position < firstVisibleItem || position >= lastItem) {
                        // 释放掉视频
                        filteredVideos.get(position).setStatus("0");
                        f_2.b();
                        videoAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Both branches request the page at the current offset. true parses into videoList and keeps
     * the selection near the new page. false parses into allVideos and selects the top row. In
     * both cases refreshList rebuilds the adapter from the two lists.
     */
    public void loadVideos(boolean isRefresh){
        requestUrl = ApiUrls.newsListSortedUrl+"&count=20&column_id=297&offset="+offset;
        if(isRefresh){
            HttpClient requestor = new HttpClient();
            requestor.request(requestUrl, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    parseVideoArray(videoList,result);
                    // isRefresh is true on this branch, so refreshList chooses the selected row
                    // from offset.
                    refreshList(isRefresh);
                }
            });
        }else{
            HttpClient requestor = new HttpClient();
            requestor.request(requestUrl, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    parseVideoArray(allVideos,result);
                    refreshList(false);
                }
            });
        }

    }
    /**
     * Reads the text as a top-level JSON array and appends one Dianshi per element to list. An
     * element with a missing key or a non-object value fails in the inner catch and is skipped
     * while the rest still load. Text that is not a JSON array adds nothing. The raw List type
     * lets callers pass either videoList or allVideos.
     */
    public void parseVideoArray(List list, String content){
        try{
            JSONArray jsonArray = new JSONArray(content);
            for(int i = 0; i < jsonArray.length(); i++){
                try {
                    //声明JSON对象
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    currentVideo = new Dianshi();
                    //填充信息
                    currentVideo.setContent_id(jsonObject.getString("content_id"));
                    currentVideo.setClick(jsonObject.getString("click_num").toString());
                    currentVideo.setContentUrl(jsonObject.getString("content_url").toString());
                    currentVideo.setId(jsonObject.getString("id").toString());
                    currentVideo.setTitle(jsonObject.getString("title").toString());
                    currentVideo.setChannel(jsonObject.getString("column_name").toString());
                    JSONObject namePics = jsonObject.getJSONObject("indexpic");
                    // The index image URL joins host, dir, filepath and filename with no
                    // separator, so any slashes must already be inside those parts.
                    String fileurl=namePics.getString("host").toString()+namePics.getString("dir").toString()+namePics.getString("filepath").toString()+namePics.getString("filename").toString();
                    currentVideo.setClassImage(fileurl);
                    // The current time is formatted with the same yyyy-MM-dd HH:mm:ss pattern and
                    // passed with publish_time to formatRelativeTime; its result becomes the row's
                    // time text.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String   nowDate   =   formatter.format(new Date());
                    TimeFormatter timeFormatter = new TimeFormatter();
                    String formatRecent = timeFormatter.formatRelativeTime(nowDate,jsonObject.getString("publish_time").toString());
                    currentVideo.setTime(formatRecent);
                    currentVideo.setRead(jsonObject.getString("click_num").toString());
                    JSONObject videoPic = jsonObject.getJSONObject("video");
                    // Unlike the image URL, a "/" is inserted between host and filepath, while
                    // filepath and filename are still joined directly.
                    String videourl=videoPic.getString("host").toString()+"/"+videoPic.getString("filepath").toString()+videoPic.getString("filename").toString();
                    currentVideo.setUrl(videourl);
                    // Every parsed row starts with status "0", the same value the scroll handler
                    // writes back when a playing row leaves the screen.
                    currentVideo.setStatus("0");
                    list.add(currentVideo);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Builds rows the same way as parseVideoArray, but the array sits under the "list" key of an
     * outer object. A bad outer object or a missing "list" throws JSONException to the caller,
     * while a bad element is skipped.
     */
    public void parseVideoObject(List list, String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                currentVideo = new Dianshi();
                currentVideo.setContent_id(jsonObject1.getString("content_id"));
                currentVideo.setClick(jsonObject1.getString("click_num").toString());
                currentVideo.setContentUrl(jsonObject1.getString("content_url").toString());
                currentVideo.setId(jsonObject1.getString("id").toString());
                currentVideo.setTitle(jsonObject1.getString("title").toString());
                currentVideo.setChannel(jsonObject1.getString("column_name").toString());
                JSONObject namePics = jsonObject1.getJSONObject("indexpic");
                String fileurl=namePics.getString("host").toString()+namePics.getString("dir").toString()+namePics.getString("filepath").toString()+namePics.getString("filename").toString();
                currentVideo.setClassImage(fileurl);
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String   nowDate1   =   formatter1.format(new Date());
                TimeFormatter timeFormatter1 = new TimeFormatter();
                String formatRecent1 = timeFormatter1.formatRelativeTime(nowDate1,jsonObject1.getString("publish_time").toString());
                currentVideo.setTime(formatRecent1);
                currentVideo.setRead(jsonObject1.getString("click_num").toString());
                JSONObject videoPic = jsonObject1.getJSONObject("video");
                String videourl=videoPic.getString("host").toString()+"/"+videoPic.getString("filepath").toString()+videoPic.getString("filename").toString();
                currentVideo.setUrl(videourl);
                currentVideo.setStatus("0");
                list.add(currentVideo);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds the adapter from scratch from a reversed copy of allVideos and videoList. false
     * selects the top row. true selects near the page just loaded.
     */
    public void refreshList(boolean isRefresh) {
        // allVideos keeps its load order; the rows show it newest page first.
        List<Dianshi> newestFirst = new ArrayList<>(allVideos);
        Collections.reverse(newestFirst);
        TimeFormatter timeFormatter=new TimeFormatter();


        // filteredVideos is replaced rather than changed in place, so the adapter built next and
        // the click and scroll handlers all read this merged list.
        filteredVideos=timeFormatter.mergeVideos(newestFirst,videoList);
        // bindPlayCallback runs right after construction because the progress listener is set on
        // this particular adapter instance, and each refresh creates a new one.
        videoAdapter = new SharedDataHelper(getContext(),filteredVideos);
        bindPlayCallback();
        videoAdapter.notifyDataSetChanged();
        listView.setAdapter(videoAdapter);

        if(!isRefresh){
            listView.setSelection(0);
        }else{
            // Worked cases: offset 40 selects row 20, offset 20 also selects row 20, and offset 0
            // selects row 0.
            if(offset>20){
                listView.setSelection(offset-20);
            }else{
                listView.setSelection(offset);
            }
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    /**
     * Sets the listener on the current videoAdapter. It reads prefs and prefsEditor, so it must
     * run after onActivityCreated has assigned them.
     */
    public void bindPlayCallback() {
        videoAdapter.setPlayProgressListener(new PlayProgressListener() {
            @Override
            public void onProgress(String id, final String name, String column, int progress) {
                Log.d("==", "id:" + id+":"+name+":"+column+":"+progress);
                //播放进度达到95%以上且已登录时，每个视频只上报一次
                if(progress>=95){
                    // A stored member_id counts as logged in only when it differs from the string
                    // "null", which is also the default returned when the key is absent.
                    if(!prefs.getString("member_id","null").equals("null")){
                        String video_id=prefs.getString("video_id","null");
                        // Only the most recently credited id is kept. Any other id, including one
                        // credited earlier, is posted again. The id is kept before the post, so
                        // the reports that follow do not post it again.
                        if(!video_id.equals(id)){
                            prefsEditor.putString("video_id",id);
                            prefsEditor.commit();
                            // The credit request body holds the member id, type "3", and this
                            // video's name, id and column as the article fields.
                            Map<String,String> maps=new HashMap<>();
                            maps.put("member_id",prefs.getString("member_id",""));
                            maps.put("type","3");
                            maps.put("article_name",name);
                            maps.put("article_id",id);
                            maps.put("article_col",column);
                            HttpClient creditRequestor = new HttpClient();
                            creditRequestor.post(ApiUrls.addCreditsUrl, maps,new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String json) throws JSONException, ParseException {
                                    // Both status branches toast the server's msg text; the
                                    // recorded id stays in place either way, and only onFailure
                                    // puts the earlier one back.
                                    JSONObject object=new JSONObject(json);
                                    if(object.getString("status").equals("error")){
                                        Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                }

                                // On failure the earlier id is put back, so the post is repeated
                                // on the next progress report of 95 or more.
                                @Override
                                public void onFailure(String json) {
                                    super.onFailure(json);
                                    prefsEditor.putString("video_id",video_id);
                                    prefsEditor.commit();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Parses a JSON array of history entries into videoList and shows them through a
     * HistoryAdapter rather than videoAdapter. Input that is not a JSON array throws before any
     * row is added, and an entry that fails inside the try is skipped.
     */
    private void showHistory(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        for(int i = 0; i < jsonArray.length(); i++){
            Dianshi bean = new Dianshi();
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            List<String> mlist=new ArrayList<String>();
            try {
                bean.setId(jsonObject.getString("id").toString());
                bean.setTitle(jsonObject.getString("title").toString());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String   nowDate   =   formatter.format(new Date());
                TimeFormatter timeFormatter = new TimeFormatter();
                String formatRecent = timeFormatter.formatRelativeTime(nowDate,jsonObject.getString("create_time").toString());
                bean.setTime(formatRecent);
                // The avatar value is re-read from its string form to tell an object from an
                // array; only the object case builds an image URL.
                JSONTokener jsonTokener=new JSONTokener(jsonObject.get("avatar").toString());
                Object obj=jsonTokener.nextValue();
                if(obj instanceof JSONObject){
                    JSONObject namepics = jsonObject.getJSONObject("avatar");
                    String imgurl=namepics.getString("host").toString()+namepics.getString("dir").toString()+namepics.getString("filepath").toString()+namepics.getString("filename").toString();
                    bean.setClassImage(imgurl);
                }else if(obj instanceof JSONArray){
                }
                Object textobject = jsonObject.get("videolog");
                // A videolog of JSON null skips the override. Any other value must parse as an
                // int, or the entry is dropped by the catch, and only 1 replaces the image with
                // the indexpic URL built from file_path and file_name.
                if(!textobject.toString().equals("null")){
                    int value=Integer.parseInt(textobject.toString());
                    if(value==1){
                        JSONObject indexpics = jsonObject.getJSONObject("indexpic");
                        String fileurl=indexpics.getString("host").toString()+indexpics.getString("dir").toString()+indexpics.getString("file_path").toString()+indexpics.getString("file_name").toString();
                        bean.setClassImage(fileurl);
                    }
                }
                bean.setRead(jsonObject.getString("click_num").toString());
                bean.setStatus("0");
                videoList.add(bean);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        historyAdapter =new HistoryAdapter(getContext(),videoList);
        historyAdapter.notifyDataSetChanged();
        listView.setAdapter(historyAdapter);
        // The selection uses offset directly, while refreshList steps back by one page of 20.
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();
    }

    //全屏时先退出全屏，否则两秒内再按一次返回键退出
    public static void handleBackKey(int keyCode, KeyEvent event) {
        // Call only while this fragment's activity is alive: appContext is cast to Activity here
        // and set to null in onDestroy.
        if (f_2.a((Activity) appContext)) {
            f_2.a(appContext);
        } else {
            long curTime = System.currentTimeMillis();
            // Presses at 10000 and 11500 ms differ by 1500, so the second finishes the activity. A
            // second press at 12500 instead differs by 2500, so it shows the hint again and
            // becomes the new reference time.
            if (curTime - lastBackTime > 2000) {
                Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = curTime;
            } else {
                ((Activity) appContext).finish();
            }
        }
    }

    /**
     * When the pager reports this page hidden, f_2.b() runs, the same call the scroll handler
     * makes when the playing row scrolls out of view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            f_2.b();
        }
    }
}
