/*
 * Launches the app's two launcher screens against a local BackendServer and prints their visible
 * text, so their state can be checked by eye. The server is shared by the whole class, and it is
 * stopped after the single start test. Each launch runs the activity through its setup and then
 * lets pending answers arrive before anything is read. show walks the decor view tree depth first
 * through print and may also render it to a PNG.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendServer;

import static com.example.sdtz.smapull.BackendTest.settle;
import static com.example.sdtz.smapull.LocalNewsTest.drag;

/**
 * The start example (not part of the test run): starts the backend replacement before the
 * application is created, launches both launcher entries as the launcher would, pulls
 * MainActivity's list down once as a user would and prints what each screen shows. With
 * -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also writes target/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws IOException {
        Activity main = launch(MainActivity.class);
        // The drag on R.id.smart is meant to fire the list's refresh, and settle then gives its
        // answers time to arrive and be drawn.
        drag(main.findViewById(R.id.smart), 50, 300);
        settle();
        show(main);
        // HomeActivity is started only after MainActivity has been printed, so the two outputs
        // appear in launch order.
        show(launch(HomeActivity.class));
    }

    private static Activity launch(Class<? extends Activity> screen) {
        // An explicit class name plus MAIN/LAUNCHER gives the activity the same intent a launcher
        // would send.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.example.sdtz.smapull", screen.getName());
        // setup() drives create, start, post-create, resume and visible, so the view tree is
        // attached before anything reads it.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets requests started during creation answer before the caller inspects the screen.
        settle();
        return activity;
    }

    private static void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("==== " + name);
        View root = activity.getWindow().getDecorView();
        print(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Uses the decor view's laid-out size, and Bitmap.createBitmap throws if either side
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException, which propagates out of the test.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: target/" + name + ".png)");
        }
    }

    /** Prints the text of the visible views under view. */
    private static void print(View view) {
        // isShown is true only if this view and all of its ancestors are visible and attached, so
        // text under a hidden parent is never printed.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The loop condition re-checks isShown and ViewGroup, so the children of a hidden group
        // are skipped entirely and recursion depth equals tree depth.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
