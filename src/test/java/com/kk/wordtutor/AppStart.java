/*
 * A single Robolectric run that walks through the app from launch as a new user against the
 * backend server. It sets the WEIXIN account that sign-in will receive, including a portrait URL
 * on the server. It then launches the launcher activity, follows it to the login screen, taps
 * WEIXIN login and waits until the course grid has items. Each screen's visible text is printed on
 * the way, and the last window is drawn into a PNG. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.kk.wordtutor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (README): the app from a fresh install, as a new user goes through it, against
 * the backend replacement. Prints each screen it reaches and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.server();
        Map<String, String> account = new HashMap<>();
        account.put("openid", "learner-openid");
        account.put("accessToken", "learner-access-token");
        account.put("screen_name", "Learner");
        account.put("profile_image_url", Host.server().getBaseUrl() + "res/img/portrait.png");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);

        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        // Host.next() gives the screen that the previous one opened; here the splash leads to
        // login because no login is stored.
        screen = Host.next();
        print(screen);
        screen.findViewById(R.id.tv_wechat_login).performClick();
        screen = Host.next();
        GridView grid = screen.findViewById(R.id.gd_my_course);
        // Waits until the grid's adapter is set and has at least one course, so the printout and
        // the screenshot show loaded data.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        print(screen);
        screenshot(screen, "target/screen.png");
    }

    private static void print(Activity screen) {
        StringBuilder text = new StringBuilder();
        texts(screen.getWindow().getDecorView(), text);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + text);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with its
     * whole subtree, and each TextView with non-empty text, including subclasses such as buttons,
     * adds " | " and its text.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void screenshot(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing the root renders the whole
        // window into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value 100 does not change the output; the path is
        // relative to the working directory, and try-with-resources closes the file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
