/*
 * Shows a paged grid of items from the contribute list endpoint with sort_id=2, and opens
 * LittleVideoActivity for a tapped item. onActivityCreated sets up the grid, the pull layout and
 * three lists, then calls loadData. The pull listener moves offset and calls loadData again.
 * loadData's callback parses each JSON item into a Dianshi plus its id and image string, rebuilds
 * the adapter over dianshiList and scrolls the grid near the new page. The click handler reads
 * idList, imageList and dianshiList, so the three must stay the same length and in step by index.
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.Tool.TimeFormatter;
import com.example.sdtz.smapull.Tool.UiHelper;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TvListFragment extends Fragment implements View.OnClickListener{
    private ImageView backImage;
    private GridView gridView;
    private LittleVideoAdapter adapter;
    /**
     * Parallel to dianshiList: idList holds each parsed item's id and imageList its chosen image
     * string, at the same index as the Dianshi.
     */
    private List<String> idList,imageList;
    private List<Dianshi> dianshiList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Offset sent with each request. It is 0 for the first page or a reset, and each further page
     * adds 20, so the third page is asked for at 40.
     */
    private int offset = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_little_video3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        gridView = (GridView) getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.d(true);//是否启用纯滚动模式
        refreshLayout.g(false);
        // The lists must exist before loadData runs, since its callback clears and fills them.
        idList = new ArrayList<>();
        imageList = new ArrayList<>();
        dianshiList = new ArrayList<>();
        // loadData appends; the answer to a request at offset 0 (the first load or a refresh)
        // replaces idList, imageList and dianshiList.
        loadData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes dianshiList directly, because the adapter is built over that
                // list.
                Intent intent = new Intent(getContext(), LittleVideoActivity.class);
                // The id list is deduplicated before it is passed on; the image list stays paired
                // with it by index.
                intent.putStringArrayListExtra("dianshiList", (ArrayList<String>) UiHelper.removeDuplicates(idList));
                intent.putStringArrayListExtra("imagesList", (ArrayList<String>) imageList);
                intent.putExtra("id", dianshiList.get(i).getId());
                intent.putExtra("state", "Grad");
                // positionOf returns the index plus one, so subtracting one gives the id's index
                // in the deduplicated list. For example, ids [a,b,c] and a tap on c give 3 - 1 =
                // 2. An id that is not found gives 1 - 1 = 0.
                intent.putExtra("int", positionOf(UiHelper.removeDuplicates(idList), dianshiList.get(i).getId()) - 1);
                startActivity(intent);
            }
        });
        // One callback sets offset back to 0 and reloads from the start; the other moves offset
        // forward by 20 and loads the next page. The remaining overrides do nothing.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {//刷新监听
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                offset = 0;
                loadData();
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Example: after two further loads offset is 40, so the request URL carries
                // offset=40.
                offset = offset+20;
                loadData();
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, boolean success) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, boolean success) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState,
                    com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }
        });
    }
    //获取数据
    public void loadData(){
        HttpClient client = new HttpClient();
        // offset is read here to build the request, and read again in the callback to decide on
        // clearing and scrolling.
        String url2 = ApiUrls.contributeShowUrl+"&offset="+offset+"&sort_id=2";
        client.request(url2, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                JSONArray jsonArray = new JSONArray(json);
                if (offset == 0) {
                    idList.clear();
                    imageList.clear();
                    dianshiList.clear();
                }
                // A failure inside the try, such as a missing key or a videolog that is not an
                // integer, drops that single item after logging it; the loop goes on with the next
                // element.
                for(int i=0;i<jsonArray.length();i++){
                    Dianshi dian = new Dianshi();
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    ArrayList<String> types = new ArrayList<String>();
                    try{
                        dian.setId(jsonObject.getString("id").toString());
                        dian.setTitle(jsonObject.getString("title").toString());
                        // The current time, in the same pattern, is the reference against which
                        // create_time is turned into a relative label.
                        String yDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        dian.setTime(new TimeFormatter().formatRelativeTime(yDate,jsonObject.getString("create_time").toString()));
                        //处理图片
                        Object o = new JSONTokener((jsonObject.get("avatar").toString())).nextValue();
                        if (o instanceof JSONObject) {
                            JSONObject shuiPic = jsonObject.getJSONObject("avatar");
                            dian.setClassImage(shuiPic.getString("host").toString()+
                                    shuiPic.getString("dir").toString()+
                                    shuiPic.getString("filepath").toString()+
                                    shuiPic.getString("filename").toString());
                        }else if (o instanceof JSONArray) {
                        }
                        //videolog为1时改用indexpic图片
                        Object videoLog = jsonObject.get("videolog");
                        // videolog may be JSON null, whose string form is "null". Any other value
                        // must parse as an integer, and 1 overrides any avatar image with one from
                        // indexpic, whose keys are file_path and file_name instead of filepath and
                        // filename.
                        if(!videoLog.toString().equals("null")){
                            int j = Integer.parseInt( videoLog.toString());
                            if(j==1){
                                JSONObject shuipic = jsonObject.getJSONObject("indexpic");
                                dian.setClassImage(shuipic.getString("host").toString()+
                                        shuipic.getString("dir").toString()+
                                        shuipic.getString("file_path").toString()+
                                        shuipic.getString("file_name").toString());
                            }

                        }
                        dian.setRead(jsonObject.getString("click_num").toString());

                        dian.setStatus("0");

                        // The three lists get an entry only for a fully parsed item, so they stay
                        // paired by index. The image is added whatever getClassImage returns, even
                        // when no image source matched.
                        idList.add(jsonObject.getString("id").toString());
                        imageList.add(dian.getClassImage());
                        dianshiList.add(dian);
                    }catch (Exception e){
                        Log.d("==","首页 e："+e.toString());
                        e.printStackTrace();
                    }

                }
                // The adapter is rebuilt once per page, even an empty one, and the pull is ended.
                adapter = new LittleVideoAdapter(dianshiList, getContext());
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
                // Scrolls to the first item of the page before the newest one: offset 40 selects
                // position 20, and offset 0 selects the top.
                if(offset>=20){
                    gridView.setSelection(offset-20);
                }else {
                    gridView.setSelection(offset);
                }
                // Both end calls run after each parsed answer, so whichever pull gesture started
                // the load is finished.
                refreshLayout.o();//结束刷新
                refreshLayout.p();//结束加载
            }
        });
    }
    /**
     * Linear search for the first equal entry. It returns that index plus one, or 1 when search is
     * absent or the list is empty, which is the same value the first entry gives. Example: [x,y,z]
     * searched for y returns 2.
     */
    public int positionOf(List<String> list, String search){
        int position = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(search)){
                position=i;
                break;
            }
        }
        return position+1;
    }

    @Override
    public void onClick(View view) {
    }

}
