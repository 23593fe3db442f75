package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;

/** The list rows: an image where the item has one, its title, and its time or count beside. */
public class Rows {

    public static LinearLayout row(Context context, String title, String imageUrl, String detail) {
        LinearLayout row = new LinearLayout(context);
        int padding = dp(context, 8);
        row.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(dp(context, 96), dp(context, 64)));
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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
