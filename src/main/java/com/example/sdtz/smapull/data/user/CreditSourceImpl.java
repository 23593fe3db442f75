/*
 * Loads one page of a member's credit records and maps them to Crdeit entities for a
 * CreditCallback. The response is an object whose data field holds the array. All parsing sits in
 * one try block, so any failing record stops the page and reports onError instead of onLoaded.
 */
package com.example.sdtz.smapull.data.user;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditSourceImpl implements CreditSource {

    @Override
    public void loadCredits(String member_id, int firstVisit, final CreditCallback creditCallback) {
        HttpClient httpClient=new HttpClient();
        // firstVisit is sent as the offset for paging.
        httpClient.request(ApiUrls.creditListByIdUrl+"?member_id="+member_id+"&offset="+firstVisit, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                try{
                Log.d("==",ApiUrls.creditListByIdUrl+"?member_id="+member_id+"&offset="+firstVisit);
                JSONObject da = new JSONObject(s);
                List<Crdeit> list=new ArrayList<Crdeit>();//存储数据
                // data is read as text and parsed again as an array, so a data value that is not
                // an array text fails here and lands in the catch.
                JSONArray akdata = new JSONArray(da.getString("data"));
                // An empty page reports an error message, not an empty list.
                if (akdata.length()==0){
                    creditCallback.onError("已无数据");
                }else {
                    for (int i = 0; i < akdata.length(); i++) {
                        JSONObject akinfo = (JSONObject) akdata.get(i);
                        Crdeit credit=new Crdeit();
                        String article_name=akinfo.getString("article_name").toString();
                        String content=akinfo.getString("content").toString();
                        String credit1=akinfo.getString("credit").toString();
                        String datetime=akinfo.getString("date_time").toString();
                        // A JSON null article_name reads as the text "null", and the title then
                        // falls back to the content, which is also kept as the remark.
                        if (article_name.equals("null")){
                            credit.setTitle(content);
                        }else{
                            credit.setTitle(article_name);
                        }
                        credit.setRemark(content);
                        credit.setCredit1(credit1);
                        credit.setTime(datetime);
                        list.add(credit);
                    }
                    creditCallback.onLoaded(list);
                }
            }catch (Exception e){
                Log.d("==",e.toString());
                e.printStackTrace();
                creditCallback.onError("获取积分信息异常："+e.toString());
            }
            }
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                Log.d("==",s);
                creditCallback.onError("获取积分信息异常（网络异常）："+s);
            }
        });
    }
}
