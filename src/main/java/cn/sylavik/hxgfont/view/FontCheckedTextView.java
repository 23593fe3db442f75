/*
 * A checked text view whose typeface is replaced, at the end of each constructor, by the font that
 * FontViewFactory's static fields point to.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FontCheckedTextView extends AppCompatCheckedTextView {

    public FontCheckedTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * It must run after super, which applies the XML attributes. The current style is read first
     * (NORMAL if there is no typeface), then reapplied on top of the newly loaded font.
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // Assets are used when sourceMode is 0, and the file system is used otherwise.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
