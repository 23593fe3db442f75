/*
 * Miscellaneous UI helpers: removing duplicates from a string list, showing a two-button message
 * dialog, getting today's weekday name, and giving the tabs of a TabLayout equal widths with set
 * margins.
 */
package com.example.sdtz.smapull.Tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UiHelper {
    private Context context;
    //list去重
    public static List<String> removeDuplicates(List<String> list) {
        // Works in place and returns the same list, keeping first occurrences in order: [b, a, b,
        // c] becomes [b, a, c].
        Set<String> set = new LinkedHashSet<>();
        set.addAll(list);

        list.clear();
        list.addAll(set);

        return list;
    }

    //弹出对话框
    public void showMessageDialog(Context context, String title, String msg) {
        // Both buttons close the dialog, since AlertDialog dismisses itself after a button's
        // listener runs; the empty positive listener adds nothing.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    //获取当前星期
    public String getCurrentWeekday() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Pattern "E" gives the short weekday name in the default locale, such as "Mon" under
        // English.
        String xqStr = new SimpleDateFormat("E").format(date);
        return xqStr;
    }

    /**
     * Depends on TabLayout holding its tab strip in a private field named mTabStrip, reached
     * through reflection; without that field the tabs are left as they are.
     */
    public static void setTabMargins(TabLayout tabLayout, int tabLeftPadding, int tabRightPadding) {
        // getDeclaredField looks only at the runtime class, so for a subclass of TabLayout the
        // field is not found and the method returns early.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }


        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Margins are given in dp and converted with the system display metrics: 8 dp at density
        // 3.0 gives 24 px.
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabLeftPadding, Resources.getSystem().getDisplayMetrics());
        int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabRightPadding, Resources.getSystem().getDisplayMetrics());

        int childCount = ll_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so that the margins alone set the gaps between tabs.
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 makes every tab take an equal share of the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftPadding;
            params.rightMargin = rightPadding;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
