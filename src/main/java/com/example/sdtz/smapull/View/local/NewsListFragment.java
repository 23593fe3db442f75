/*
 * Shows channel 285's news in a pull list and opens the item a user taps. On creation it registers
 * with EventBus, fetches one ad item into adNews, and asks NewsLoader, built with this fragment as
 * its NewsView, to load news from one of two URL sets chosen by the type_inter preference. Results
 * arrive through showNews, showRefreshedNews and showMoreNews. The last two merge new and held
 * items, pin topNews, pinnedSecond and pinnedThird at the head, and put the ad at the index given
 * by its location field. Taps on items with an outlink go to openNews, which checks a fetched link
 * list and login state; other taps go to MainContentActivity.
 */
package com.example.sdtz.smapull.View.local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.MessageWrap;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.Tool.TimeFormatter;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.NewsAdapter2;
import com.example.sdtz.smapull.presenter.NewsLoader;
import com.example.sdtz.smapull.cache.AppStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment implements NewsView {
    /**
     * Built during field initialisation with this fragment as its view, before any view exists.
     */
    private NewsLoader loader = new NewsLoader(this);
    private SmartRefreshLayout refreshLayout;
    private NewsAdapter2 adapter;
    /**
     * newsList is the list that item clicks index into. After each show method it is the same list
     * object the adapter was given, so a click position maps straight to an item.
     */
    private List<News> newsList,loadedNews,refreshedNews,mergedNews;
    /**
     * adNews stays null until the home-news request answers; an id of "catch" marks that no ad
     * came back. The three pinned items are kept from showNews for the later merges.
     */
    private News topNews,adNews,pinnedSecond,pinnedThird;
    /**
     * Shared by both refresh-layout callbacks; each adds 20 before its request, and nothing here
     * sets it back to 0.
     */
    private int offset = 0;
    /**
     * Only sent as the channel extra to MainContentActivity; the load calls pass the literal "285"
     * or "286".
     */
    private String channelId="285";
    private ListView listView;
    private SharedPreferences prefs;
    private MyAplication app;
    private AppStore userStore;
    /**
     * Each outlinkUrl response appends its urls here and nothing in this class clears the list, so
     * entries repeat across taps; matchIndex likewise keeps its value from the previous tap.
     */
    private List<String> linkUrls = new ArrayList<>();
    private int matchIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_tuijian, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        app = MyAplication.getMyAplication();
        prefs = getContext().getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        //初始化SmartRefreshLayout
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        //初始化AppStore
        userStore = AppStore.getInstance(getContext());

        listView = (ListView) getView().findViewById(R.id.list);
        newsList = new ArrayList<>();
        loadedNews = new ArrayList<>();
        refreshedNews = new ArrayList<>();
        mergedNews = new ArrayList<>();

        //请求首页图片
        HttpClient client = new HttpClient();
        client.request(ApiUrls.homeNewsUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                // A null body or the literal text null gives a placeholder whose "catch" id the
                // show methods test before inserting, so no ad is placed.
                if(result!=null&&!result.equals("null")) {
                    JSONObject dataObj = new JSONObject(result);
                    // If showNews runs before this callback sets adNews, the first list is shown
                    // without the ad; it is added on the next merge.
                    adNews = new News();
                    adNews.setId(dataObj.getString("id"));
                    adNews.setTitle(dataObj.getString("title"));
                    adNews.setClassImg(ApiUrls.interfaceHost + dataObj.getString("image"));
                    adNews.setOutlink(dataObj.getString("http_url"));
                    // location is stored as the ad field and later parsed with Integer.valueOf as
                    // a list index, so "3" puts the ad fourth. It must be a decimal number no
                    // larger than the list size, or the insert throws.
                    adNews.setAd(dataObj.getString("location"));
                    adNews.setStatus(dataObj.getString("is_login"));
                    adNews.setType("address");
                }else{
                    adNews = new News();
                    adNews.setId("catch");
                    adNews.setClassImg("catch");
                    adNews.setOutlink("catch");
                    adNews.setAd("catch");
                    adNews.setStatus("catch");
                    adNews.setType("address");
                }
            }
        });

        //首次加载数据
        if(prefs.getString("type_inter","net").equals("net")){
            // type_inter is written by ChannelTabsFragment. A missing value counts as net and
            // picks the sorted-list URLs; anything else picks the get URLs. offset is still 0
            // here.
            loader.loadNews(ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl,"285",0,offset);
        }
       else{
            loader.loadNews(ApiUrls.homeGetUrl, ApiUrls.latestGetUrl, ApiUrls.slideGetUrl,"285",0,offset);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // outlink must not be null here; an empty string sends the item to the in-app
                // article view instead of openNews.
                if(!newsList.get(position).getOutlink().equals("")){
                openNews(newsList.get(position));}
                else{

                    Intent intent = new Intent(getActivity(), MainContentActivity.class);
                    // SINGLE_TOP reuses the article activity when it is already on top instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", newsList.get(position).getId());
                    intent.putExtra("type", "no");

                    intent.putExtra("state",newsList.get(position).getIs_have_video());

                    intent.putExtra("channel",channelId);
                    Log.d("==","title:"+newsList.get(position).getTitle()+"id:"+newsList.get(position).getId()+":state:"+newsList.get(position).getIs_have_video());
                    startActivity(intent);
                }
            }
        });
        //刷新处理
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            // Adds 20 to the shared offset and reloads through loadNews with the same URL choice
            // as the first load; after one call offset is 20, after a second 40.
            @Override public void b(h refreshlayout) {
                offset = offset + 20;
                if(prefs.getString("type_inter","net").equals("net")){
                    loader.loadNews(ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl,"285",0,offset);
                }
                else{
                    loader.loadNews(ApiUrls.homeGetUrl, ApiUrls.latestGetUrl, ApiUrls.slideGetUrl,"285",0,offset);
                }
            }
            // Also advances offset by 20, then calls loadMoreNews with an empty first argument and
            // offset in both position slots. Because offset is shared, a call to the method above
            // followed by this one sends 40.
            @Override public void a(h refreshlayout) {
                offset = offset + 20;
                if(prefs.getString("type_inter","net").equals("net")){
                    loader.loadMoreNews("",ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl,"285",offset,offset);
                }
                else{
                    loader.loadMoreNews("",ApiUrls.homeGetUrl, ApiUrls.latestGetUrl, ApiUrls.slideGetUrl,"285",offset,offset);
                }
            }

            // This and the remaining overrides are left empty; only the two methods above react.
            @Override
            public void a(@NonNull d_2 headerLayout, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(@NonNull d_2 headerLayout, float headerHeightStatus, int oldHeight, int headerMaxDragHeight, int headerReboundHeight) {

            }

            @Override
            public void a(@NonNull d_2 headLayout, boolean isDragging) {

            }

            @Override
            public void b(@NonNull d_2 headerLayout, float headerHeightStatus, int oldHeight, int headerMaxDragHeight, int headerReboundHeight) {

            }

            @Override
            public void a(@NonNull e_2 footerLayout, float footerHeightStatus, int oldHeight, int footerMaxDragHeight, int footerReboundHeight) {

            }

            @Override
            public void a(@NonNull e_2 footerLayout, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(@NonNull e_2 footerLayout, boolean isDragging) {

            }

            @Override
            public void b(@NonNull e_2 footerLayout, float footerHeightStatus, int oldHeight, int footerMaxDragHeight, int footerReboundHeight) {

            }

            @Override
            public void a(@NonNull h refreshLayout, @NonNull b_2 oldState, @NonNull b_2 newState) {

            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated; EventBus rejects a second
        // registration of the same subscriber, so a recreated view needs this unregister first.
        EventBus.getDefault().unregister(this);
    }
    //注册接收事件
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEvent(MessageWrap messageWrap) {
        Log.d("==","EventBus");
        Log.d("==", messageWrap.message);
        // Delivered on the main thread. "net" picks the sorted-list URLs and anything else the get
        // URLs; unlike the other loads, this one asks for channel 286 with the current offset.
        if(messageWrap.message.equals("net")){
            loader.loadNews(ApiUrls.newsListSortedUrl, ApiUrls.contributeShowUrl, ApiUrls.newsSlideUrl,"286",0,offset);
        }
        else{
            loader.loadNews(ApiUrls.homeGetUrl, ApiUrls.latestGetUrl, ApiUrls.slideGetUrl,"286",0,offset);
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides which web screen shows an item. An item with an empty ad field goes through the
     * outlinkUrl list; an ad item is handled by its status alone. On both paths a link that needs
     * the user sends anyone without a stored member_id and nick_name to LoginActivity.
     */
    public void openNews(News news) {
        //判断广告类
        if (news.getAd() == null || TextUtils.isEmpty(news.getAd())) {
            //判断是否是外链接新闻
            HttpClient client = new HttpClient();
            client.request(ApiUrls.outlinkUrl, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) throws JSONException, ParseException {
                    // The response must be a JSON array of objects, each holding a url key.
                    JSONArray resultArray = new JSONArray(result);
                    for(int i=0;i<resultArray.length();i++){
                        JSONObject urlObj = (JSONObject) resultArray.get(i);
                        linkUrls.add(urlObj.getString("url"));
                    }
                    if(linkUrls.size()!=0){
                        // Keeps the last entry contained in the outlink: with entries "x" and "y"
                        // and an outlink containing only "y", matchIndex becomes 1. When nothing
                        // matches, matchIndex keeps its previous value, 0 on the first tap.
                        for(int j=0;j<linkUrls.size();j++){
                            if(news.getOutlink().indexOf(linkUrls.get(j))!=-1){
                                matchIndex=j;
                            }
                        }
                    }
                    Intent intent = new Intent(getActivity(), WebOutlinkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(linkUrls.size()!=0) {
                        if (news.getOutlink().indexOf(linkUrls.get(matchIndex)) != -1) {//1红包链接2无需登录外链接
                        String userId = userStore.get("member_id");
                        String nickName = userStore.get("nick_name");
                        Log.d("==",userId+"::"+nickName);
                        // Both stored values are needed; if either is missing only LoginActivity
                        // opens and the link is not shown.
                        if (userId != null&&nickName!=null) {
                            intent.putExtra("title", news.getTitle());
                            intent.putExtra("type", "hb");
                            intent.putExtra("outLink", news.getOutlink());
                            // Starts the query with '?', which assumes the outlink has no query
                            // string of its own. userId and nickName are appended URL-encoded.
                            intent.putExtra("url", news.getOutlink() + "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(nickName) + "&type=android");
                            startActivity(intent);
                        } else {
                            Intent intent2 = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent2);
                        }
                    }else{
                            intent.putExtra("title", news.getTitle());
                            intent.putExtra("type", "no");
                            intent.putExtra("outLink", news.getOutlink());
                            intent.putExtra("url", news.getOutlink());
                            startActivity(intent);
                        }
                }else{
                        // An empty link list opens the outlink as is, with type no and no login
                        // check.
                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("type", "no");
                        intent.putExtra("outLink", news.getOutlink());
                        intent.putExtra("url", news.getOutlink());
                        startActivity(intent);
                    }
                }
                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // If the link list cannot be fetched, the item opens in WebContentActivity
                    // rather than WebOutlinkActivity, with no login check.
                    Intent intent = new Intent(getActivity(), WebContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("type", "no");
                    intent.putExtra("url", news.getOutlink());
                    startActivity(intent);
                }

            });
        } //是广告
        else{
            Intent intent = new Intent(getActivity(), WebOutlinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // status holds the ad's is_login value; only "1" needs the stored user and builds the
            // same query form as a matched link.
            if(news.getStatus().equals("1")){
                String userId = userStore.get("member_id");
                String nickName = userStore.get("nick_name");
                Log.d("==",userId+"::"+nickName);
                if (userId != null&&nickName!=null) {
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("type", "hb");
                    intent.putExtra("outLink", news.getOutlink());
                    intent.putExtra("url", news.getOutlink() + "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(nickName) + "&type=android");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
            else{
                intent.putExtra("title", news.getTitle());
                intent.putExtra("type", "no");
                intent.putExtra("outLink", news.getOutlink());
                intent.putExtra("url", news.getOutlink());
                startActivity(intent);
            }
        }
    }

    @Override
    public void showNews(List<News> newsList, News news, News topNews, News pinnedSecond, News pinnedThird, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews) {
        // newsList and loadedNews become one list, so the ad inserted next also lands in the list
        // handed to the adapter: 20 items with location "3" show as 21 with the ad at index 3. The
        // pinned items are only stored here, not inserted.
        this.loadedNews=newsList;
        this.topNews=topNews;
        this.pinnedSecond=pinnedSecond;
        this.pinnedThird=pinnedThird;
        this.newsList=loadedNews;
        if(adNews!=null&&!adNews.getId().equals("catch")){
            this.newsList.add(Integer.valueOf(adNews.getAd()),adNews);
        }
        adapter = new NewsAdapter2(this.loadedNews,getActivity());
        Log.d("==","进入："+loadedNews.size()+":offset:"+offset);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    @Override
    public void showRefreshedNews(List<News> newsList, News news, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews) {
        this.refreshedNews = newsList;
        //合并新旧数据
        TimeFormatter dataHandler = new TimeFormatter();
        // merge receives the fresh items first and the held list second, the reverse of
        // showMoreNews; the resulting order comes from TimeFormatter.
        this.mergedNews = dataHandler.merge(refreshedNews, this.newsList);
        //---------置顶新闻分关
        if(mergedNews.contains(this.topNews)){
            mergedNews.remove(this.topNews);
            mergedNews.remove(pinnedSecond);
            mergedNews.remove(pinnedThird);
        }
        // An empty top id means nothing is pinned; otherwise pinnedSecond and pinnedThird are
        // inserted along with topNews whatever their values.
        if(this.topNews!=null&&!this.topNews.getId().equals("")){
            mergedNews.add(0,this.topNews);
            mergedNews.add(1,pinnedSecond);
            mergedNews.add(2,pinnedThird);}
        //--------置顶新闻分关end
        //---------广告新闻分关
        this.newsList = mergedNews;
        // Any earlier copy of the ad is taken out before reinsertion, so repeated refreshes do not
        // stack ads.
        if(this.newsList.contains(adNews)){
            this.newsList.remove(adNews);
        }
        if(mergedNews.contains(adNews)){
            mergedNews.remove(adNews);
        }
        if(adNews!=null&&!adNews.getId().equals("catch")){
            mergedNews.add(Integer.valueOf(adNews.getAd()),adNews);
        }

        //----------广告新闻分关end
        adapter = new NewsAdapter2(mergedNews,getActivity());
        Log.d("==","刷新："+mergedNews.size()+":offset:"+offset);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Jumps to the top, where the freshly merged items and pinned entries sit.
        listView.setSelection(0);
            refreshLayout.o();
            refreshLayout.p();
    }

    @Override
    public void showMoreNews(List<News> newsList, News topNews, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews) {
        //合并新旧数据
            TimeFormatter dataHandler = new TimeFormatter();
            // Here the held list comes first and the newly loaded page second.
            this.newsList = dataHandler.merge(this.newsList, newsList);
        //---------置顶新闻分关
        if(this.newsList.contains(this.topNews)){
            this.newsList.remove(this.topNews);
            this.newsList.remove(pinnedSecond);
            this.newsList.remove(pinnedThird);
        }
        if(this.topNews!=null&&!this.topNews.getId().equals("")){
            this.newsList.add(0,this.topNews);
            this.newsList.add(1,pinnedSecond);
            this.newsList.add(2,pinnedThird);}

        //--------置顶新闻分关end
            //---------广告新闻分关
        if(this.newsList.contains(adNews)){
            this.newsList.remove(adNews);
        }
        if(this.newsList.contains(adNews)){
            this.newsList.remove(adNews);
        }
        if(adNews!=null&&!adNews.getId().equals("catch")){
            this.newsList.add(Integer.valueOf(adNews.getAd()),adNews);
        }
            //----------广告新闻分关end
            adapter = new NewsAdapter2(this.newsList,getActivity());
            Log.d("==","下拉加载："+this.newsList.size()+":offset:"+offset);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // offset here is the parameter, not the field. Selection lands one page back from it:
            // 40 selects row 20 and 60 selects 40, but 20 gives 0, which fails the test, so row 20
            // is selected.
            if(offset-20>0) {
                listView.setSelection(offset - 20);
            }else{
                listView.setSelection(offset);
            }
            refreshLayout.o();
            refreshLayout.p();
    }
}
