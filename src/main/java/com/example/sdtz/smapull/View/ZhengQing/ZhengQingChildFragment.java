/*
 * Shows one entry's header (name, the "zhiwu" text and a picture) and opens the full content page
 * when that header is tapped. The entry id comes from the "id" argument, which ZhengQingFragment
 * sets before adding this page to its pager. onCreateView only inflates the layout;
 * onActivityCreated then binds the views, registers the click listener, reads the id and requests
 * the content endpoint, and the success callback fills the views. onClick then passes the same id
 * on to ZhengQingContentActiviy.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhengQingChildFragment extends Fragment implements View.OnClickListener {
    private LinearLayout headLayout;
    private ImageView imageView;
    private TextView positionView, nameView;
    /**
     * Entry id read from the "id" argument; it is used both in the request query and as the extra
     * for the content page.
     */
    private String childId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhengqing_child2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has returned it.
        headLayout = (LinearLayout) getView().findViewById(R.id.head);
        imageView = (ImageView) getView().findViewById(R.id.image);
        positionView = (TextView) getView().findViewById(R.id.zhiwu);
        nameView = (TextView) getView().findViewById(R.id.name);
        headLayout.setOnClickListener(this);
        // The fragment must be created with an arguments Bundle; without one getArguments()
        // returns null and this line throws.
        childId = getArguments().getString("id");
        // The query is built by appending "?id=" and the id, so id "12" requests zhengContentUrl +
        // "?id=12", the same endpoint ZhengQingContentActiviy uses for its detail view.
        new HttpClient().request(ApiUrls.zhengContentUrl + "?id=" + childId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) throws JSONException, ParseException {
                JSONObject json = new JSONObject(body);
                // The response must carry a "data" object holding "name", "zhiwu" and "image"; a
                // missing key makes getString throw JSONException out of onSuccess.
                JSONObject data = json.getJSONObject("data");
                nameView.setText(data.getString("name"));
                positionView.setText(data.getString("zhiwu"));
                // The "image" value is a path joined onto interfaceHost, and user_image is shown
                // until Glide finishes loading or when it fails.
                Glide.with(getContext()).load(ApiUrls.interfaceHost + data.getString("image")).placeholder(R.drawable.user_image).into(imageView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                // childId is set in onActivityCreated before the click listener is registered, so
                // a tap always sends the id this page loaded.
                Intent intent = new Intent(getContext(), ZhengQingContentActiviy.class);
                // This entry point always sends type "2" along with the id.
                intent.putExtra("type", "2");
                intent.putExtra("id", childId);
                startActivity(intent);
                break;
        }
    }
}
