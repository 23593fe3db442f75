/*
 * Base for the app's list adapters: it holds the caller's list and context, answers count, item
 * and id from that list, and offers the static row builder that every subclass's getView uses. A
 * row is a horizontal line of an optional picture loaded by Glide and a column holding a title and
 * a detail line; sizes are given in dp and turned into pixels by dp.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;

import java.util.List;

/** An adapter over a list; its rows: an image where the item has one, the title, and a time or count. */
public abstract class RowAdapter<T> extends BaseAdapter {
    /**
     * Stored as given, not copied, so the caller's later changes to the list show once the adapter
     * is notified.
     */
    protected final List<T> list;
    protected final Context context;

    protected RowAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with their items when items are
        // inserted or removed.
        return position;
    }

    public static LinearLayout row(Context context, String title, String imageUrl, String detail) {
        LinearLayout row = new LinearLayout(context);
        int padding = dp(context, 8);
        row.setPadding(padding, padding, padding, padding);
        // A null or empty URL leaves the picture out entirely, so the text column starts at the
        // row's left padding.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(dp(context, 96), dp(context, 64)));
            // Glide shows the pic drawable until the image arrives.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.pic).into(image);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setText(title);
        texts.addView(titleView);
        TextView detailView = new TextView(context);
        detailView.setText(detail);
        texts.addView(detailView);
        row.addView(texts);
        return row;
    }

    static int dp(Context context, int dp) {
        // Scales by screen density and truncates: at density 1.5, dp 8 gives 12 px and dp 96 gives
        // 144 px; at 1.33125, dp 8 gives 10.65, cut to 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
