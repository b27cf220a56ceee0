/*
 * Checks under Robolectric that the application is OilCardApplication and that its onCreate handed
 * itself to the AHNetConfigs singleton, then creates the entry screen and clicks each of its
 * buttons. Each click is matched against the next intent recorded for the entry activity, so
 * button i must start screens[i].
 */
package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.Button;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.plugin.oilcard.activity.OilCardApplyActivity;
import com.calbedor.plugin.oilcard.activity.OilCardFuncRouteActivity;
import com.calbedor.plugin.oilcard.activity.OilCardListActivity;
import com.calbedor.plugin.oilcard.activity.OilOnlineRefuelingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 1, the start: the manifest's application, then the entry screen opening each flow. */
public class StartTest extends PluginTestBase {

    @Test
    public void applicationRegistersNetConfigAndEntryScreenOpensEachFlow() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OilCardApplication);
        // onCreate handed the plug-in context (this run's application) to the network config
        assertSame(app, ReflectionHelpers.getField(AHNetConfigs.getInstance(), "context"));

        // setup runs the activity through create, start, resume and visible, so the views are
        // attached and isShown can be true.
        OilCardFuncRouteActivity entry = Robolectric.buildActivity(OilCardFuncRouteActivity.class).setup().get();
        // The buttons must be direct children, in order, of the first view under the content
        // frame.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        String[] texts = {"办理加油卡", "在线加油", "我的油卡"};
        Class<?>[] screens = {OilCardApplyActivity.class, OilOnlineRefuelingActivity.class, OilCardListActivity.class};
        assertEquals(3, buttons.getChildCount());
        for (int i = 0; i < 3; i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertEquals(texts[i], button.getText().toString());
            assertTrue(button.isShown());
            // performClick returns true only when a click listener is set, so this also proves
            // each button has one.
            assertTrue(button.performClick());
            // getNextStartedActivity removes the intent it returns, so each pass reads only what
            // its own click started; if a click starts nothing, this gives null and getComponent
            // throws.
            assertEquals(screens[i].getName(),
                    shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
