package com.calbedor.plugin.oilcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.oilcard.activity.OilCardFuncRouteActivity;
import com.calbedor.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): does the host's part and no more. Starts the stand-in API server, points the
 * API hosts at it, signs a user in, lets the manifest's OilCardApplication start, opens the entry
 * screen and prints what it shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Port 0 picks a free port, and the address is read back from the server.
        ApiServer server = ApiServer.start(0);
        // This is set before the activity is created, so the application and the entry screen use
        // this server from the start.
        System.setProperty("oilcard.api", server.baseUrl());
        UserHelper.setUser(new User(1001, "token-1001"));
        try {
            OilCardFuncRouteActivity activity = Robolectric.setupActivity(OilCardFuncRouteActivity.class);
            System.out.println("API server: " + server.baseUrl() + ", application: "
                    + activity.getApplication().getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Only visible buttons are printed. Hidden buttons and other leaf views are skipped.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
