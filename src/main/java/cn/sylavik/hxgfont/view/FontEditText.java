/*
 * An editable text field that, in every constructor, applies the font found at FontViewFactory's
 * path and source mode.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context) {
        super(context);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Reads the style that super set from the attributes, using NORMAL when there is no typeface,
     * and reapplies it to the new font so the weight and slant are kept.
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // A sourceMode of 0 uses the assets, and any other value uses a file.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
