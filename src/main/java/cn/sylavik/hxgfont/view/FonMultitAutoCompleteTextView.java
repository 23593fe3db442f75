/*
 * A multi-auto-complete text field that, right after construction, swaps its typeface for a font
 * loaded from the location held in FontViewFactory's static fields.
 */
package cn.sylavik.hxgfont.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.util.AttributeSet;

import cn.sylavik.hxgfont.FontViewFactory;

public class FonMultitAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public FonMultitAutoCompleteTextView(Context context) {
        super(context);
        applyFont();
    }

    public FonMultitAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FonMultitAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Every constructor calls this after super, so XML attributes such as textStyle are already
     * applied and their style is kept. For example, bold text yields setTypeface(newFont, BOLD).
     */
    private void applyFont() {
        Typeface existingTypeface = getTypeface();
        int style = (existingTypeface == null) ? Typeface.NORMAL : existingTypeface.getStyle();
        // A sourceMode of 0 loads from assets and any other value loads from a file, and the font
        // is loaded again for every instance.
        Typeface newTypeface = FontViewFactory.sourceMode == 0 ? Typeface.createFromAsset(getContext().getAssets(), FontViewFactory.fontPath) : Typeface.createFromFile(FontViewFactory.fontPath);
        setTypeface(newTypeface, style);
    }
}
