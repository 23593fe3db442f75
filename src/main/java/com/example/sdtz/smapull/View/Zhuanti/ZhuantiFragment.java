/*
 * Paged list of topic items loaded through ZhuantiPresenter, with newsListUrl + "&count=50" and
 * channel "7". The page field holds the item offset and is shared by the callbacks. b(h) resets it
 * to 0, a(h) adds 50, showNewsList uses it to position the list, and showError moves it back by
 * 50. A tapped item opens ZhuantiContentActivty with that item's source as "url".
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.TimeFormatter;
import com.example.sdtz.smapull.adapter.ZhuantiAdapter;
import com.example.sdtz.smapull.presenter.ZhuantiPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiFragment extends Fragment implements ZhuantiView {
    private ListView listView;
    private ZhuantiAdapter newsAdapter;
    private List<String> titles;
    private ImageView headImage;
    private News currentNews;
    private List<News> newsList;
    /**
     * The presenter is built with this fragment as its view, so its results arrive in showNewsList
     * and showError.
     */
    private ZhuantiPresenter presenter = new ZhuantiPresenter(this);
    private SmartRefreshLayout refreshLayout;
    /**
     * Item offset for the request, stepping by 50 to match "&count=50": 0, 50, 100, ...
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanti, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newsList = new ArrayList<>();
        listView = (ListView) getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // The first load always asks for offset 0.
        presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", page);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ZhuantiContentActivty.class);   //跳转到专题内容页面
                // The item is taken from the adapter through parent.getItemAtPosition, and its
                // getSource() value is sent as the page URL.
                intent.putExtra("url", ((News) parent.getItemAtPosition(position)).getSource());
                intent.putExtra("title","专题");
                startActivity(intent);
            }
        });
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(d_2 header, float v, int i, int i1, int i2) {

            }

            @Override
            public void a(d_2 header, int i, int i1) {

            }

            @Override
            public void a(d_2 header, boolean b) {

            }

            @Override
            public void b(d_2 header, float v, int i, int i1, int i2) {

            }

            @Override
            public void a(e_2 footer, float v, int i, int i1, int i2) {

            }

            @Override
            public void a(e_2 footer, int i, int i1) {

            }

            @Override
            public void a(e_2 footer, boolean b) {

            }

            @Override
            public void b(e_2 footer, float v, int i, int i1, int i2) {

            }

            @Override
            public void b(h refreshLayout) {
                // b(h) starts over: the offset goes back to 0 and newsList is replaced by a new
                // empty list before the reload.
                page = 0;
                newsList = new ArrayList<News>();
                presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", page);
            }

            // load more: pages are 50 items apart
            @Override
            public void a(h refreshlayout) {
                // Starting from 0, successive calls request offsets 50, 100, 150.
                page += 50;
                presenter.loadNews(ApiUrls.newsListUrl + "&count=50", "7", page);
            }
        });
    }

    @Override
    public void showNewsList(List<News> list) {
        newsList = list;
        // A new adapter is built around each returned list, replacing the previous one on the
        // ListView.
        newsAdapter = new ZhuantiAdapter(newsList, getContext());
        newsAdapter.notifyDataSetChanged();
        listView.setAdapter(newsAdapter);
        // keep the list near where the newly loaded page begins
        if (page > 50) {
            // Worked numbers: page 100 selects row 50, page 50 (not above 50) selects row 50 too,
            // and page 0 selects row 0.
            listView.setSelection(page - 50);
        } else {
            listView.setSelection(page);
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showError(String error) {
        // A failed load more asks for the same page again next time.
        if (page >= 50) {
            page -= 50;
        }
        refreshLayout.o();
        refreshLayout.p();
        // Error text is shown through TimeFormatter.showMessage with this fragment's context.
        TimeFormatter formatter = new TimeFormatter();
        formatter.showMessage(error, getContext());
    }
}
