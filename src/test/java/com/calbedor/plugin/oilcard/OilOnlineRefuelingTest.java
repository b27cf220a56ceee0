/*
 * Exercises the online top-up screen by binding cards through the add servant, opening the page,
 * waiting for its product grid, then reading the card number, product cells and price labels. The
 * first test walks product choice, the coupon list round trip, the agreement gate, paying through
 * to a browser intent and a reload on resume. Another covers the signed-out, no-card and card
 * rows, and switching cards through the card list. Two more call private pricing and filtering
 * methods by reflection, with beans built by product, item, ticket and card.
 */
package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.activity.AddOilCardActivity;
import com.calbedor.plugin.oilcard.activity.OilCardListActivity;
import com.calbedor.plugin.oilcard.activity.OilCouponListActivity;
import com.calbedor.plugin.oilcard.activity.OilOnlineRefuelingActivity;
import com.calbedor.plugin.oilcard.adapter.OilProductGridAdapter;
import com.calbedor.plugin.oilcard.bean.AddOilCardResultBean;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.bean.OilSellProductBean;
import com.calbedor.plugin.oilcard.servant.AddOilCardServant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 3, "Top up online" (OilOnlineRefuelingActivity), and the pricing and product rules it rests on. */
public class OilOnlineRefuelingTest extends PluginTestBase {

    @Test
    public void topUpWithProductAndCouponUpToPayPageAndReload() throws Exception {
        // bind requires returncode 0, so the card exists before the page loads.
        bind("1000113100001111");
        // The link's source value is later expected in the pay-order event.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://oilcard?source=x"));
        ActivityController<OilOnlineRefuelingActivity> controller = open(link);
        OilOnlineRefuelingActivity a = controller.get();
        ViewGroup banner = a.findViewById(R.id.oil_online_refueling_imagebanner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("1000 1131 0000 1111", card(a));
        assertEquals("100元/99元 200元/198元 500元/495元 1000元/988元", products(a));
        assertEquals("500", selected(a));
        // 495 sale minus the 30 first ticket of that product gives 465.00.
        assertPrice(a, "465.00", "(共28张)", "- 30.00元");
        assertEquals("400-100-2000", text(a, R.id.oil_card_refueling_phonenum_tv));

        GridView grid = grid(a);
        // performItemClick needs a view, so one is built from the adapter for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("100", selected(a));
        // 99 sale minus the 10 ticket gives 89.00.
        assertPrice(a, "89.00", "(共28张)", "- 10.00元");

        // coupon row -> coupon list, a 5元 coupon chosen there
        a.findViewById(R.id.oil_online_refueling_coupon_container).performClick();
        Intent toCoupons = opened(a, OilCouponListActivity.class);
        assertEquals("100", toCoupons.getStringExtra(OilCouponListActivity.TICKET_QUOTA));
        OilCouponListActivity coupons = Robolectric.buildActivity(OilCouponListActivity.class, toCoupons).setup().get();
        ListView list = coupons.findViewById(R.id.oil_coupon_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int five = 0;
        // Scans for the coupon priced 5; if none exists the loop runs past the end of the list.
        while (Float.parseFloat(((OilCouponTicketBean) list.getItemAtPosition(five)).getTicketprice()) != 5f) {
            five++;
        }
        list.performItemClick(null, five, 0);
        assertTrue(coupons.isFinishing());
        // The coupon screen's result goes back under the same request intent; 99 - 5 gives 94.00.
        shadowOf(a).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertPrice(a, "94.00", "(共28张)", "- 5.00元");
        // Cleared so the next peek sees only what pay starts.
        shadowOf(a).clearNextStartedActivities();

        // agreement, pay -> order -> pay page
        Button pay = a.findViewById(R.id.btn_pay);
        assertFalse(pay.isEnabled());
        a.findViewById(R.id.oil_refueling_tv_agreement).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        // The browser opens only after the order request answers, so its start is awaited.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), browser.getComponent().getClassName());
        String url = browser.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/"));
        // The order id is the last path segment of the pay URL.
        String order = url.substring(url.lastIndexOf('/') + 1);
        // the link's source goes with the pay-order event
        assertTrue(UmsAnalytics.EVENTS.contains("online_oil_page_pay_order success userid=1001&order=" + order + "&source=x"));
        // Loads the pay URL as the browser would.
        httpGet(url);

        // back from the pay page: the page reloads (new grid, 500 preselected again)
        ListAdapter before = grid.getAdapter();
        // Pause then resume stands for coming back from the pay page; 500 is selected again though
        // 100 was chosen before.
        controller.pause().resume();
        waitFor(() -> grid.getAdapter() != before);
        assertEquals("500", selected(a));
        assertPrice(a, "465.00", "(共28张)", "- 30.00元");
    }

    @Test
    public void signInOrBindingOfferedAndCardRowSwitchesCardType() {
        // With user 0 the login row shows, with 495.00 to pay and no coupons.
        signIn(0);
        OilOnlineRefuelingActivity out = open(new Intent()).get();
        assertEquals("login", shownRow(out));
        assertPrice(out, "495.00", "(共0张)", "无可用");
        out.findViewById(R.id.oil_online_refueling_login_getcardinfo).performClick();
        assertEquals("autohome://login/", shadowOf(out).getNextStartedActivityForResult().intent.getDataString());

        signIn(1002);
        OilOnlineRefuelingActivity noCard = open(new Intent()).get();
        assertEquals("bind", shownRow(noCard));
        noCard.findViewById(R.id.oil_online_refueling_bind_oilcard).performClick();
        opened(noCard, AddOilCardActivity.class);

        // Both cards go to user 1001; the page shows the first one bound.
        signIn(1001);
        bind("1000113100001111");
        bind("9030100000003333");
        OilOnlineRefuelingActivity a = open(new Intent()).get();
        assertEquals("card", shownRow(a));
        assertEquals("1000 1131 0000 1111", card(a));
        a.findViewById(R.id.oil_online_refueling_cardnum_textview_container).performClick();
        Intent toCards = opened(a, OilCardListActivity.class);
        OilCardListActivity cards = Robolectric.buildActivity(OilCardListActivity.class, toCards).setup().get();
        ListView list = cards.findViewById(R.id.oilcard_ah_listview);
        waitFor(() -> list.getAdapter() != null);
        int other = 0;
        // Scans for the 9030 card by number; the loop runs past the end if it is missing.
        while (!((OilCardBean) list.getItemAtPosition(other)).getCardnum().equals("9030100000003333")) {
            other++;
        }
        list.performItemClick(null, other, 0);
        waitFor(cards::isFinishing);
        shadowOf(a).receiveResult(toCards, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        assertEquals("9030 1000 0000 3333", card(a));
        // Products follow the card type, so the 9030 card lists three products with other sale
        // prices.
        assertEquals("100元/99.5元 500元/497元 1000元/990元", products(a));
        assertEquals("500", selected(a));
        // 497 - 30 gives 467.00.
        assertPrice(a, "467.00", "(共28张)", "- 30.00元");
    }

    @Test
    public void amountToPayFloorAndCouponLabels() throws Exception {
        OilOnlineRefuelingActivity a = open(new Intent()).get();
        // Reached by reflection, so a rename or signature change fails here with
        // NoSuchMethodException.
        Method price = OilOnlineRefuelingActivity.class.getDeclaredMethod("updatePriceAndCouponInfo",
                OilSellProductBean.class, OilCouponTicketBean.class);
        price.setAccessible(true);
        // the product's first ticket counts when no coupon is chosen
        price.invoke(a, product("1", "100", "98.5", 2, 1, "10", "3"), null);
        assertPrice(a, "88.50", "(共3张)", "- 10.00元");
        // a chosen coupon wins over the first ticket; the amount never drops below 0.01
        price.invoke(a, product("1", "100", "100", 2, 1, "10"), ticket("120"));
        assertPrice(a, "0.01", "(共3张)", "- 120.00元");
        // an unreadable sale price counts as 0, and 0 is floored too
        price.invoke(a, product("1", "100", "", 0, 0), null);
        assertEquals("0.01", text(a, R.id.oil_online_refueling_bottom_total_price));
        // counts usable and not usable together, 99+ from 100; no usable coupon: "无可用", nothing off
        price.invoke(a, product("1", "100", "99", 60, 45, "10"), null);
        assertEquals("(共99+张)", text(a, R.id.oil_online_refueling_coupon_num));
        // No usable coupon: nothing is taken off, though 3 are counted.
        price.invoke(a, product("1", "100", "99", 0, 3), null);
        assertPrice(a, "99.00", "(共3张)", "无可用");
        // no product (sold out)
        price.invoke(a, null, null);
        assertPrice(a, "0.00", "(共0张)", "无可用");
    }

    @Test
    public void productsFilteredByCardTypeWith500Preselected() throws Exception {
        OilOnlineRefuelingActivity a = open(new Intent()).get();
        Method current = OilOnlineRefuelingActivity.class.getDeclaredMethod("getCurrentSellProductList",
                OilCardBean.class, ArrayList.class);
        Method other = OilOnlineRefuelingActivity.class.getDeclaredMethod("getUnCurrentSellProductList",
                OilCardBean.class, ArrayList.class);
        current.setAccessible(true);
        other.setAccessible(true);
        ArrayList<OilSellProductBean> all = list(item("1", "100"), item("2", "100"), item("1", "500"), item("2", "500"));
        // no card, or a card without id: type 1
        assertEquals("1:100 1:500*", shown(current.invoke(a, null, all)));
        assertEquals("1:100 1:500*", shown(current.invoke(a, card("", "2"), all)));
        // without a 500 product the first is preselected
        ArrayList<OilSellProductBean> no500 = list(item("2", "200"), item("2", "1000"));
        // A card with id 7 keeps its type 2; without a 500 product the first, 200, is flagged.
        assertEquals("2:200* 2:1000", shown(current.invoke(a, card("7", "2"), no500)));
        // the other type's products (untyped ones left out), the page's default price (500) preselected
        all.add(0, item("", "500"));
        assertEquals("2:100 2:500*", shown(other.invoke(a, null, all)));
        assertEquals("2:200* 2:1000", shown(other.invoke(a, null, no500)));

        // the adapter reports the flagged product (as on the page), else the first, else none
        assertEquals("200", new OilProductGridAdapter(a, list(item("2", "200"), item("2", "1000"))).getSelectedProduct().getOriginalPrice());
        assertEquals(null, new OilProductGridAdapter(a, null).getSelectedProduct());
    }

    /** Binds one of 张伟's cards for user 1001 through the plug-in's servant. */
    private static void bind(String cardnum) {
        // rc starts at -1 so any answer, failures included, ends the wait; the assert then
        // requires 0.
        int[] rc = {-1};
        new AddOilCardServant().getRequestParams(cardnum, "张伟", "13800138000", "1001",
                new ResponseListener<AddOilCardResultBean>() {
                    @Override
                    public void onReceiveData(AddOilCardResultBean result, EDataFrom from, Object tag) {
                        rc[0] = result.getReturncode();
                    }
                });
        waitFor(() -> rc[0] != -1);
        assertEquals(0, rc[0]);
    }

    /** Opens the page and waits for its request to fill the grid. */
    private static ActivityController<OilOnlineRefuelingActivity> open(Intent intent) {
        ActivityController<OilOnlineRefuelingActivity> c = Robolectric.buildActivity(OilOnlineRefuelingActivity.class, intent).setup();
        // The grid's adapter is awaited as the sign that the page's data arrived.
        waitFor(() -> grid(c.get()).getAdapter() != null);
        return c;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.oil_online_refueling_gridview);
    }

    /** Which card row shows: sign-in, bind or the card. */
    private static String shownRow(Activity a) {
        // Joins the labels of every visible row, so two visible rows give e.g. loginbind and fail
        // the equality checks.
        return (on(a, R.id.oil_online_refueling_login_getcardinfo) ? "login" : "")
                + (on(a, R.id.oil_online_refueling_bind_oilcard) ? "bind" : "")
                + (on(a, R.id.oil_online_refueling_cardnum_textview_container) ? "card" : "");
    }

    private static boolean on(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen started for a result, checked to be the given one. */
    private static Intent opened(Activity a, Class<?> screen) {
        // Pops the intent started for a result.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertPrice(Activity a, String pay, String count, String coupon) {
        assertEquals(pay, text(a, R.id.oil_online_refueling_bottom_total_price));
        assertEquals(count, text(a, R.id.oil_online_refueling_coupon_num));
        assertEquals(coupon, text(a, R.id.oil_online_refueling_coupon_price));
    }

    private static String card(Activity a) {
        // The number is split across four-digit views; the check requires the fifth group to be
        // GONE, as it is for the 16-digit numbers used here.
        assertEquals(View.GONE, a.findViewById(R.id.oil_card_num_text_17_19).getVisibility());
        return text(a, R.id.oil_card_num_text_0_4) + " " + text(a, R.id.oil_card_num_text_5_8) + " "
                + text(a, R.id.oil_card_num_text_9_12) + " " + text(a, R.id.oil_card_num_text_13_16);
    }

    /** Each grid cell as "original/sale". */
    private static String products(Activity a) {
        GridView grid = grid(a);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter rather than read from laid-out children.
            View cell = grid.getAdapter().getView(i, null, grid);
            s.append(i == 0 ? "" : " ")
                    .append(((TextView) cell.findViewById(R.id.oil_product_item_originalprice)).getText()).append('/')
                    .append(((TextView) cell.findViewById(R.id.oil_product_item_sellprice_num)).getText());
        }
        return s.toString();
    }

    private static String selected(Activity a) {
        // The cast requires an OilProductGridAdapter on the grid; a null selection throws here.
        return ((OilProductGridAdapter) grid(a).getAdapter()).getSelectedProduct().getOriginalPrice();
    }

    /** A list as "type:price", the selected ones starred. */
    @SuppressWarnings("unchecked")
    private static String shown(Object products) {
        StringBuilder s = new StringBuilder();
        for (OilSellProductBean p : (ArrayList<OilSellProductBean>) products) {
            // Flagged products get a star, e.g. 1:100 1:500*.
            s.append(s.length() == 0 ? "" : " ").append(p.getType()).append(':').append(p.getOriginalPrice())
                    .append(p.getSelected() ? "*" : "");
        }
        return s.toString();
    }

    private static ArrayList<OilSellProductBean> list(OilSellProductBean... products) {
        // A mutable copy, so tests can add items to it.
        return new ArrayList<>(Arrays.asList(products));
    }

    private static OilSellProductBean product(String type, String original, String sell, int usable, int notUsable,
                                              String... ticketPrices) {
        // Coupon info holds the usable and not-usable counts and one ticket per price given; with
        // no prices the ticket list is empty.
        OilSellProductBean p = new OilSellProductBean();
        p.setType(type);
        p.setOriginalPrice(original);
        p.setSellPrice(sell);
        OilSellProductBean.couponInfoBean info = new OilSellProductBean.couponInfoBean();
        info.setTicketavailablecount(usable);
        info.setTicketnotavailablecount(notUsable);
        OilSellProductBean.ticketsListBean ticketList = new OilSellProductBean.ticketsListBean();
        ticketList.setTicketList(new ArrayList<>());
        for (String t : ticketPrices) {
            ticketList.getTicketList().add(ticket(t));
        }
        info.setTickets(ticketList);
        p.setCouponInfo(info);
        return p;
    }

    private static OilSellProductBean item(String type, String original) {
        // Sale price 1, no coupons, selected flag left unset.
        return product(type, original, "1", 0, 0);
    }

    private static OilCouponTicketBean ticket(String price) {
        OilCouponTicketBean t = new OilCouponTicketBean();
        t.setTicketprice(price);
        return t;
    }

    private static OilCardBean card(String cardid, String type) {
        OilCardBean c = new OilCardBean();
        c.setCardid(cardid);
        c.setCardtype(type);
        return c;
    }
}
