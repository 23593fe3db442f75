/*
 * A button that loads its font from the location recorded in FontViewFactory and applies it once
 * it has been constructed.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
        applyFont();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Keeps the style already resolved by super, falling back to NORMAL when there is no typeface.
     * Only the font family changes, so a bold button stays bold.
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // A sourceMode of 0 means an asset path, and any other value means a file path.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
