package com.example.sdtz.smapull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start example (not part of the test run): starts the backend replacement, launches both
 * launcher entries as the launcher would and prints what each screen shows. With
 * -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also writes target/<screen>.png.
 */
public class AppStart extends BackendTest {

    @Test
    public void start() throws IOException {
        show(launch(MainActivity.class));
        show(launch(HomeActivity.class));
    }

    private static Activity launch(Class<? extends Activity> screen) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.example.sdtz.smapull", screen.getName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private static void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("==== " + name);
        View root = activity.getWindow().getDecorView();
        if (print(root) == 0) {
            System.out.println("  (no text: an empty list, which loads when pulled)");
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: target/" + name + ".png)");
        }
    }

    /** Prints the text of the visible views under view; says how many it printed. */
    private static int print(View view) {
        int printed = 0;
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
            printed++;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printed += print(((ViewGroup) view).getChildAt(i));
        }
        return printed;
    }
}
