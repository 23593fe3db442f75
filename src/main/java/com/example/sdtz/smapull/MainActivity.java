/*
 * Shows a list of news items inside a pull-to-refresh layout. Creation starts UpdateService, pins
 * the font scale, makes the status bar translucent, hides the action bar and registers two
 * listeners. Both the pull and the load gestures call loadNews, which requests mainListUrl and
 * passes a successful response to parseNews. parseNews rebuilds the shared newsList from three
 * arrays, binds it through a new adapter and then ends the gesture on the layout.
 */
package com.example.sdtz.smapull;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Service.UpdateService;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    private SmartRefreshLayout refreshLayout;
    /**
     * Created once in onCreate and reused. Each successful parse clears it and refills it, and it
     * is handed to a fresh adapter every time.
     */
    private List<News>newsList;
    private ListView listView;
    private NewsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, UpdateService.class));
        // Sets this activity's resources to a font scale of 1, so the system-wide font size
        // setting does not scale text measured through them.
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.fontScale=1; // 1是正常字体大小
        res.updateConfiguration(config, res.getDisplayMetrics());
        Window window = getWindow();
        // Lets the content draw beneath a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        getSupportActionBar().hide();

        newsList=new ArrayList<>();

        listView=findViewById(R.id.list);
        refreshLayout=findViewById(R.id.smart);

        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        // both listeners reload the news list
        refreshLayout.a((com.scwang.smartrefresh.layout.d.b_2) new c_2() {
            // Every override in this listener is empty except a(h), which reloads the news.
            @Override
            public void a(d_2 refreshHeader, boolean isDragging) {

            }

            @Override
            public void a(d_2 refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 refreshHeader, int height, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int height, int maxDragHeight) {

            }

            @Override
            public void b(h refreshLayout) {

            }

            // The only callback with a body in the first listener.
            @Override
            public void a(h refreshLayout) {
                loadNews();
            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {
            }
        });
        // The cast selects a different a overload than the first listener did. In this listener
        // only b(h) does any work.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.d_2) new c_2() {
            @Override
            public void a(d_2 refreshHeader, boolean isDragging) {

            }

            @Override
            public void a(d_2 refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 refreshHeader, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 refreshHeader, int height, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int height, int maxDragHeight) {

            }

            // The only callback with a body in the second listener.
            @Override
            public void b(h refreshLayout) {
                loadNews();
            }

            @Override
            public void a(h refreshLayout) {

            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }
        });


    }

    /**
     * Creates a new HttpClient on each call. Only onSuccess is overridden, so parseNews runs only
     * when a response string arrives.
     */
    public void loadNews(){

        HttpClient httpClient=new HttpClient();
        httpClient.request(ApiUrls.mainListUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
               parseNews(data);
            }
        });

    }


    /**
     * Declares JSONException, but every exception raised while parsing is caught inside, so the
     * adapter is always rebuilt.
     */
    public void parseNews(String result) throws JSONException {

        try {
            JSONObject object = new JSONObject(result);
            JSONObject artObject=object.getJSONObject("article");
            // Clearing makes the three arrays replace the old items rather than add to them. For
            // example, 2, 3 and 1 items leave exactly 6 in the list.
            newsList.clear();

            // Each array has its own try. If the third fpyw item lacks "thumb", its first two
            // items stay, the rest of fpyw is skipped, and tzgg and zcfg are still read.
            try {
                JSONArray fpyw=artObject.getJSONArray("fpyw");
                for (int i=0;i<fpyw.length();i++){
                    JSONObject subObject=(JSONObject)fpyw.get(i);
                    News news=new News();
                    // getString turns a numeric id into text, for example 42 becomes "42". A
                    // missing key throws and ends the loop for that array.
                    news.setId(subObject.getString("id").toString());
                    news.setTitle(subObject.getString("name").toString());
                    news.setClassImg(subObject.getString("thumb").toString());
                    // All three arrays assign the same type "3", so sections are not told apart by
                    // type.
                    news.setType("3");
                    newsList.add(news);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Items from this array follow those from fpyw, and any failure here is dropped
            // without a stack trace.
            try {
                JSONArray tzgg=artObject.getJSONArray("tzgg");
                for (int i=0;i<tzgg.length();i++){
                    JSONObject subObject=(JSONObject)tzgg.get(i);
                    News news=new News();
                    news.setId(subObject.getString("id").toString());
                    news.setTitle(subObject.getString("name").toString());
                    news.setClassImg(subObject.getString("thumb").toString());
                    news.setType("3");
                    newsList.add(news);
                }
            }catch (Exception e){

            }

            // These items come last in the list.
            try {
                JSONArray zcfg=artObject.getJSONArray("zcfg");
                for (int i=0;i<zcfg.length();i++){
                    JSONObject subObject=(JSONObject)zcfg.get(i);
                    News news=new News();
                    news.setId(subObject.getString("id").toString());
                    news.setTitle(subObject.getString("name").toString());
                    news.setClassImg(subObject.getString("thumb").toString());
                    news.setType("3");
                    newsList.add(news);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        } catch (Exception e) {
            // Invalid JSON or a missing "article" object ends up here, and the list is kept.
            Log.d("==",e.toString());
            e.printStackTrace();
        }
        // Whatever parsed is shown, and the refresh or load is ended either way.
        adapter=new NewsAdapter(newsList,getBaseContext());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        refreshLayout.o();
        refreshLayout.p();
    }
}
