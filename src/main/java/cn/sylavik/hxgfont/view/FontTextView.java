/*
 * A plain text view that swaps in the font described by FontViewFactory's static fields as the
 * last step of each constructor.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after super so the XML textStyle is known. The style is read, with NORMAL when there is
     * no typeface, and then set together with the loaded font.
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // The font is loaded from assets for sourceMode 0 and from a file for anything else.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
