/*
 * An auto-complete text field that replaces its typeface in every constructor with a font taken
 * from FontViewFactory's current path and source mode.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FontAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public FontAutoCompleteTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after super so the style already set from XML survives. A null typeface counts as
     * NORMAL, and otherwise its style, such as ITALIC, is passed to setTypeface.
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // A sourceMode of 0 reads from assets, and anything else reads fontPath as a file path.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
