/*
 * Maps a widget tag name to one of six text widgets that apply a custom font, and records in two
 * static fields where that font lives. Each of those widgets reads the fields in its own
 * constructor, so the fields must be set before construction. All widgets share the fields, so
 * each one gets the font from the most recent factory call. Both methods return null when the path
 * is empty or the name matches no case.
 */
package cn.sylavik.hxgfont;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.sylavik.hxgfont.view.FonMultitAutoCompleteTextView;
import cn.sylavik.hxgfont.view.FontAutoCompleteTextView;
import cn.sylavik.hxgfont.view.FontButton;
import cn.sylavik.hxgfont.view.FontCheckedTextView;
import cn.sylavik.hxgfont.view.FontEditText;
import cn.sylavik.hxgfont.view.FontTextView;

public class FontViewFactory {
    /**
     * Read by every widget's applyFont and overwritten by each factory call, even when the new
     * path is empty.
     */
    public static String fontPath = "";
    // 0: font loaded from assets, 1: font loaded from a file path
    public static int sourceMode;

    /**
     * The font comes from a file-system path. Both fields are written before the empty check, so a
     * rejected call still changes them.
     */
    public static View createFileView(View parent, String name, Context context, AttributeSet attrs, String path) {
        fontPath = path;
        sourceMode = 1;
        if (TextUtils.isEmpty(fontPath)) return null;
        // The match is exact and case-sensitive on the bare tag name, so a name with a package
        // prefix hits no case and yields null.
        switch (name) {
            case "TextView":
                return new FontTextView(context, attrs);
            case "Button":
                return new FontButton(context, attrs);
            case "EditText":
                return new FontEditText(context, attrs);
            case "CheckedTextView":
                return new FontCheckedTextView(context, attrs);
            case "AutoCompleteTextView":
                return new FontAutoCompleteTextView(context, attrs);
            case "MultiAutoCompleteTextView":
                return new FonMultitAutoCompleteTextView(context, attrs);
        }
        return null;
    }


    /**
     * This uses the same mapping as createFileView, but the path names a file inside the app's
     * assets, and sourceMode becomes 0.
     */
    public static View createAssetView(View parent, String name, Context context, AttributeSet attrs, String path) {
        fontPath = path;
        sourceMode = 0;
        if (TextUtils.isEmpty(fontPath)) return null;
        switch (name) {
            case "TextView":
                return new FontTextView(context, attrs);
            case "Button":
                return new FontButton(context, attrs);
            case "EditText":
                return new FontEditText(context, attrs);
            case "CheckedTextView":
                return new FontCheckedTextView(context, attrs);
            case "AutoCompleteTextView":
                return new FontAutoCompleteTextView(context, attrs);
            case "MultiAutoCompleteTextView":
                return new FonMultitAutoCompleteTextView(context, attrs);
        }
        return null;
    }
}
