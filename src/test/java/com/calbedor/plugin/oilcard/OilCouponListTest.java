/*
 * Checks the coupon list screen, whose two pager pages each hold a ListView fragment. The first
 * test asks the coupon servant directly for a page, takes one ticket's uniqueid, and opens the
 * screen with a quota and that id as the selection. It then waits on row counts, settles the main
 * looper for layout, and reads prices, labels, badges, alpha and footer state from row views. The
 * second test replaces server answers with canned bodies to cover the 99+ cap and an empty first
 * page.
 */
package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.activity.OilCouponListActivity;
import com.calbedor.plugin.oilcard.bean.OilCouponListResultBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.fragment.OilCouponListFragment;
import com.calbedor.plugin.oilcard.servant.QueryOilCouponListServant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Job 6, coupons: the two tabs, paging, each coupon's labels, the badge, details, choosing one. */
public class OilCouponListTest extends PluginTestBase {
    /**
     * Formats days like 2026.12.31; the validity text joins two of them with a hyphen.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    @Test
    public void tabsPageShowAndChooseCoupon() {
        // the top-up screen passes its product's price as quota and the uniqueid of the coupon it counts
        OilCouponListResultBean[] first = new OilCouponListResultBean[1];
        // The second ticket of this answer is the one later expected to carry the badge on row 1.
        new QueryOilCouponListServant().getDataList("1001", new ResponseListener<OilCouponListResultBean>() {
            @Override
            public void onReceiveData(OilCouponListResultBean result, EDataFrom from, Object tag) {
                first[0] = result;
            }
        }, "500", 20, 1, "2");
        waitFor(() -> first[0] != null);
        int chosen = first[0].getTickets().get(1).getUniqueid();

        OilCouponListActivity activity = open(chosen);
        ViewGroup tabs = activity.findViewById(R.id.oil_coupon_list_AHSlidingTabBar);
        ListView usable = list(activity, 0), notUsable = list(activity, 1);
        // Page one holds 20 usable rows though the tab says 23, and 5 not-usable rows; rows()
        // leaves the footer out of both counts.
        waitFor(() -> rows(usable) == 20 && rows(notUsable) == 5);
        // Row views exist only after layout, so the looper is idled before children are read.
        settle();
        assertEquals("可使用(23)", tab(tabs, 0));
        assertEquals("不可使用(5)", tab(tabs, 1));

        // usable: dearest first (满500减30), the chosen one badged, details folded until tapped
        LocalDate today = LocalDate.now();
        View row = usable.getChildAt(0);
        assertEquals("30", text(row, R.id.oil_coupon_item_price));
        assertEquals("满500元减30元", text(row, R.id.oil_coupon_item_ticket_use_condition));
        assertEquals(today.format(DAY) + "-" + today.plusDays(30).format(DAY), text(row, R.id.oil_coupon_item_validtime));
        // Only laid-out children are checked, and i stays below the data count so the footer is
        // never cast to a ticket.
        for (int i = 0; i < usable.getChildCount() && i < rows(usable); i++) {
            boolean badged = ((OilCouponTicketBean) usable.getItemAtPosition(i)).getUniqueid() == chosen;
            assertEquals(badged, shown(usable.getChildAt(i), R.id.oil_coupon_item_select_badge));
        }
        assertTrue(shown(usable.getChildAt(1), R.id.oil_coupon_item_select_badge));
        assertFalse(shown(row, R.id.oil_coupon_listitem_ticketinfo_container));
        // The row is read again after settle since the list may have rebound its views.
        row.findViewById(R.id.oil_coupon_item_detail_info_container).performClick();
        settle();
        row = usable.getChildAt(0);
        assertTrue(shown(row, R.id.oil_coupon_listitem_ticketinfo_container));
        assertEquals("满500元可用，限在线充值使用", text(row, R.id.oil_coupon_listitem_ticketinfo_tv));

        // scrolling to the end of page 1 loads page 2 (3 more), after which the server says there is no more
        usable.setSelection(19);
        settle();
        waitFor(() -> rows(usable) == 23);
        usable.setSelection(22);
        settle();
        // Children are indexed from the first visible position, so adapter position 22 is child 22
        // minus that.
        int last = 22 - usable.getFirstVisiblePosition();
        row = usable.getChildAt(last);
        assertEquals("5", text(row, R.id.oil_coupon_item_price));
        assertEquals("全场通用", text(row, R.id.oil_coupon_item_ticket_use_condition));
        assertEquals(today.format(DAY) + "-" + today.plusDays(15).format(DAY), text(row, R.id.oil_coupon_item_validtime));
        // Only the last row shows the bottom block: present on 22, absent on 21.
        assertTrue(shown(row, R.id.oil_coupon_listitem_bottom_block));
        assertFalse(shown(usable.getChildAt(last - 1), R.id.oil_coupon_listitem_bottom_block));
        assertFalse(shows(usable, "正在加载...")); // no more pages: the load-more footer is gone

        // not usable: dimmed, no badge, taps do nothing
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.oil_coupon_list_main_pager)).getCurrentItem());
        row = notUsable.getChildAt(0);
        assertEquals("80", text(row, R.id.oil_coupon_item_price));
        assertEquals("满1000元减80元", text(row, R.id.oil_coupon_item_ticket_use_condition));
        // Not-usable rows are drawn at alpha 0.6.
        assertEquals(0.6f, row.findViewById(R.id.oil_coupon_item_top_main_container).getAlpha(), 0.001f);
        assertFalse(shown(row, R.id.oil_coupon_item_select_badge));
        notUsable.performItemClick(row, 0, 0);
        assertFalse(activity.isFinishing());

        // tapping a usable coupon returns it to the caller
        tabs.getChildAt(0).performClick();
        // Position 22 is the 5 coupon from page two; its bean comes back in the result intent with
        // price and type.
        usable.performItemClick(usable.getChildAt(last), 22, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        OilCouponTicketBean back = shadow.getResultIntent().getParcelableExtra("oil_coupon_ticket_data");
        assertEquals(((OilCouponTicketBean) usable.getItemAtPosition(22)).getUniqueid(), back.getUniqueid());
        assertEquals("5", back.getTicketprice());
        assertEquals("2", back.getTickettype());
    }

    @Test
    public void titlesCapCountsAt99PlusAndAnEmptyFirstPageShowsNoDataThenMore() throws Exception {
        // One ticket as JSON, answered only for pages after the first.
        String ticket = "{\"uniqueid\":7,\"ticketprice\":\"5\",\"ticketquota\":\"0\",\"ticketstarttime\":\"2026.12.01\","
                + "\"ticketendtime\":\"2026.12.31\",\"ticketinfo\":\"全场通用\",\"tickettype\":\"2\"}";
        // The pattern matches pageindex=1 only as a whole parameter, so pageindex=10 gets the
        // other branch. Page one returns no tickets with isloadmore true; any other page returns
        // this ticket with isloadmore false.
        canned(query -> "{\"returncode\":0,\"message\":\"\",\"result\":{\"ticketavailablecount\":99,\"ticketnotavailablecount\":100,"
                + (query.matches(".*pageindex=1(&.*)?") ? "\"isloadmore\":true,\"tickets\":[]}}"
                : "\"isloadmore\":false,\"tickets\":[" + ticket + "]}}"));
        OilCouponListActivity activity = open(0);
        ViewGroup tabs = activity.findViewById(R.id.oil_coupon_list_AHSlidingTabBar);
        // 99 shows as is; 100 becomes 99+.
        waitFor(() -> tab(tabs, 0).equals("可使用(99)") && tab(tabs, 1).equals("不可使用(99+)"));
        // an empty first page leaves the cover up, now saying there are none
        waitFor(() -> shows((View) list(activity, 0).getParent(), "暂无优惠券")
                && shows((View) list(activity, 1).getParent(), "暂无优惠券"));
        // the server said there is more: the list's next page shows when asked for
        ((OilCouponListFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.oil_coupon_list_main_pager + ":0")).onLoadMore();
        waitFor(() -> rows(list(activity, 0)) == 1);
        assertEquals("5", text(list(activity, 0).getChildAt(0), R.id.oil_coupon_item_price));
    }

    /**
     * Both tests pass quota 500; the selected id 0 in the second test matches no canned ticket (id
     * 7).
     */
    private static OilCouponListActivity open(int selectedUniqueid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilCouponListActivity.class)
                .putExtra(OilCouponListActivity.TICKET_QUOTA, "500")
                .putExtra(OilCouponListActivity.SELECTED_TICKET_UNIQUEID, selectedUniqueid);
        return Robolectric.buildActivity(OilCouponListActivity.class, intent).setup().get();
    }

    /** The list of tab page {@code position}, found by the pager adapter's fragment tag. */
    private static ListView list(OilCouponListActivity activity, int position) {
        // getView() is null until the fragment is created, so this is only used after setup().
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.oil_coupon_list_main_pager + ":" + position)
                .getView().findViewById(R.id.oil_coupon_listview);
    }

    private static int rows(ListView list) {
        // getCount includes footers, so a visible load-more footer would otherwise add one.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String tab(ViewGroup tabs, int i) {
        // Returns an empty string while tab i is not built yet, so it can be polled inside
        // waitFor.
        return tabs.getChildCount() > i ? ((TextView) tabs.getChildAt(i)).getText().toString() : "";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shows(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so text behind a GONE cover is
        // not found.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        // Depth-first, stopping at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Lets pending layout passes run. */
    private static void settle() {
        // Advances the main looper by 100 ms, running every message due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
