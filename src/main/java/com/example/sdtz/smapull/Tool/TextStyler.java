/*
 * Static text helpers that build HTML font tags to mark text red, apply a font from the assets to
 * every TextView under a view, and swap the process-wide monospace typeface through reflection.
 */
package com.example.sdtz.smapull.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TextStyler {

    /**
     * The content goes into the markup as given, with no escaping.
     */
    public static String wrapInRed(String content) {
        String result = "<font color=\"red\">" + content + "</font>";
        return result;
    }

    /**
     * A blank title gives "", and a blank keyword leaves the title unchanged; otherwise every
     * occurrence is wrapped, so "ab cab" with keyword "ab" marks both.
     */
    public static String highlightKeyword(String title, String keyword) {
        if (title != null && !"".equals(title.trim())) {
            if (keyword != null && !"".equals(keyword.trim())) {
                String temp = "<font color=\"red\">" + keyword + "</font>";
                // literal replacement, the keyword is not a pattern
                title = title.replace(keyword, temp);
            }
        } else {
            title = "";
        }
        return title;
    }

    //set Font for TextView, Button, Textinputlayout,etc.
    public static void setFontForViews(View view, String fontPath) {
        // Walks ViewGroups depth first and restyles each TextView, including subclasses such as
        // Button and EditText; a null view or an empty path does nothing.
        if (view == null || TextUtils.isEmpty(fontPath))
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Keeps each view's bold or italic style while changing the face.
            int typefaceStyle = Typeface.NORMAL;
            if (textView.getTypeface() != null)
                typefaceStyle = textView.getTypeface().getStyle();
            textView.setTypeface(loadTypeface(view.getContext(), fontPath), typefaceStyle);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setFontForViews(viewGroup.getChildAt(i), fontPath);
            }
        }
    }

    public static void setFontForActivity(Activity activity, String fontPath) {
        View rootView = getActivityRootView(activity);
        setFontForViews(rootView, fontPath);
    }

    public static Typeface loadTypeface(Context context, String fontPath) {
        // Loads the file from assets again on each call, which happens once for every TextView
        // reached.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    //get Root View from Activity
    public static View getActivityRootView(Activity activity) {
        // The first child of the content frame, which is null before setContentView.
        ViewGroup objROOT = (ViewGroup) activity.findViewById(android.R.id.content);
        View objGrp = objROOT.getChildAt(0);
        return objGrp;
    }

    public static void setMonospaceFont(Context context, String fontPath) {
        Typeface typeface = loadTypeface(context, fontPath);
        // Changes a static field, so it affects the whole process; a missing field or an access
        // failure is only printed.
        setStaticField("MONOSPACE", typeface);
    }

    private static void setStaticField(String fieldName, Object value) {
        Field field;
        try {
            field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
