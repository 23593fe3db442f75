/*
 * Channel pager on top of a paged news list. The index request turns each element of "data" into a
 * tab title and a ZhengQingChildFragment carrying that element's id. It then loads news for the
 * first channel. Picking a page, the b(h) callback and the a(h) callback all call
 * presenter.loadNews("1", channelTitle, pageOffset), sharing channelTitle and pageOffset. The
 * presenter answers through showNewsList or showError, which this class implements as
 * ZhengQingView. A tapped row opens WebOutlinkActivity when the item has an outlink, otherwise
 * MainContentActivity.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseFragment;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.adapter.PagerAdapter;
import com.example.sdtz.smapull.presenter.ZhengQingPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhengQingFragment extends BaseFragment implements ZhengQingView {
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Channel names in pager order, so titles[position] names the page at that position; the array
     * stays null until the index response arrives.
     */
    private String[] titles;
    /**
     * Channel whose news is shown; it is null until the index response sets it to titles[0].
     */
    private String channelTitle;
    /**
     * The presenter is built with this fragment as its view, so its results come back to
     * showNewsList and showError.
     */
    private ZhengQingPresenter presenter = new ZhengQingPresenter(this);
    private ListView listView;
    private NewsAdapter newsAdapter;
    private List<News> newsList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Item offset sent to loadNews: 0 for a fresh load, then 20, 40, ... for each a(h) call.
     */
    private int pageOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhengqing, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.vpzq);
        listView = (ListView) getView().findViewById(R.id.listview);
        newsList = new ArrayList<>();
        fragments = new ArrayList<>();
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        new HttpClient().request(ApiUrls.zhengIndexUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) throws JSONException, ParseException {
                JSONObject json = new JSONObject(body);
                JSONArray dataArray = json.getJSONArray("data");
                // An empty "data" array leaves the pager without an adapter, keeps titles null and
                // triggers no news load.
                if (dataArray.length() > 0) {
                    titles = new String[dataArray.length()];
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each element must be a JSONObject with "name" and "id"; anything else
                        // makes the cast or getString throw.
                        JSONObject object = (JSONObject) dataArray.get(i);
                        titles[i] = object.getString("name");
                        Fragment f = new ZhengQingChildFragment();
                        Bundle args = new Bundle();
                        args.putString("id", object.getString("id"));
                        f.setArguments(args);
                        fragments.add(f);
                    }
                    // The child fragment manager is used because the pager pages are nested inside
                    // this fragment.
                    pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);
                    channelTitle = titles[0];
                    // The first channel's news is requested right here, at offset 0.
                    presenter.loadNews("1", channelTitle, 0);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        // switch to the selected channel and reload its news from the start
                        @Override
                        public void onPageSelected(int position) {
                            channelTitle = titles[position];
                            // The old channel's rows are cleared before the request; newsAdapter
                            // is still null if showNewsList has not run yet, hence the check.
                            newsList.clear();
                            if (newsAdapter != null) {
                                newsAdapter.notifyDataSetChanged();
                            }
                            // A new channel always starts from offset 0, whatever offset the
                            // previous channel had reached.
                            pageOffset = 0;
                            presenter.loadNews("1", channelTitle, pageOffset);
                        }
                    });
                }
            }
        });

        // Only b(h) and a(h) carry work here; every other override is empty.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void b(h refreshLayout) {
                // b(h) discards the shown rows and reloads the current channel from offset 0, in
                // the same way a page change does.
                newsList.clear();
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }
                pageOffset = 0;
                presenter.loadNews("1", channelTitle, pageOffset);
            }

            // load more: news pages are 20 items apart
            @Override
            public void a(h refreshLayout) {
                // Starting from 0, successive calls request offsets 20, 40, 60 for the current
                // channel.
                pageOffset += 20;
                presenter.loadNews("1", channelTitle, pageOffset);
            }

            @Override
            public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, boolean success) {

            }

            @Override
            public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, boolean success) {

            }

            @Override
            public void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes newsList, the list the adapter was built from; an empty
                // outlink string selects the in-app article page, and getOutlink() must not be
                // null.
                if (!newsList.get(position).getOutlink().equals("")) {
                    Intent intent = new Intent(getActivity(), WebOutlinkActivity.class);
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a WebOutlinkActivity already at the top of
                    // the stack instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", newsList.get(position).getTitle());
                    intent.putExtra("type", "no");
                    // The outlink is sent under both the "outLink" and the "url" keys.
                    intent.putExtra("outLink", newsList.get(position).getOutlink());
                    intent.putExtra("url", newsList.get(position).getOutlink());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MainContentActivity.class);
                    intent.putExtra("id", newsList.get(position).getId());
                    intent.putExtra("state", newsList.get(position).getStatus());
                    // Channel "1" matches the first argument passed to every loadNews call in this
                    // class.
                    intent.putExtra("channel", "1");
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void showNewsList(List<News> list) {
        Log.d("==", list.toString());
        // The returned list replaces newsList, so later clears and row clicks act on it; a new
        // adapter is built for each result.
        newsList = list;
        newsAdapter = new NewsAdapter(newsList, getContext());
        newsAdapter.notifyDataSetChanged();
        listView.setAdapter(newsAdapter);
        // The same o() and p() calls end both showNewsList and showError.
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showError(String error) {
        refreshLayout.o();
        refreshLayout.p();
        // Load errors are shown as a short Toast carrying the presenter's message.
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }
}
