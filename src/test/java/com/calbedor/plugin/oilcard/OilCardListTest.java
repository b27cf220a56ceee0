/*
 * Drives the card list screen through Robolectric. Cards are bound through the plug-in's add
 * servant before the activity is built. Each test then reads the rows back as joined text to check
 * order, default badge, backgrounds and the intents the screen starts. Results from the add or
 * edit screen are fed back with receiveResult, and deletions arrive as the broadcast that
 * deleted() sends, so expected rows depend on the order in which cards were bound. The helpers
 * flatten visible TextViews into strings, and answer turns a servant callback into a blocking
 * call.
 */
package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.oilcard.activity.AddOilCardActivity;
import com.calbedor.plugin.oilcard.activity.OilCardListActivity;
import com.calbedor.plugin.oilcard.adapter.OilCardListAdapter;
import com.calbedor.plugin.oilcard.bean.AddOilCardResultBean;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCardResultBean;
import com.calbedor.plugin.oilcard.servant.AddOilCardServant;
import com.calbedor.plugin.oilcard.servant.DeleteOilCardServant;
import com.calbedor.plugin.oilcard.servant.EditOilCardServant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Job 4, My cards (OilCardListActivity, OilCardListAdapter). Default width (320 px), tall enough for every row. */
@Config(qualifiers = "h1600dp")
public class OilCardListTest extends PluginTestBase {
    /**
     * Phone shared by most cards here; rows show it after the 电话: label, so changing it means
     * changing every expected row string below.
     */
    private static final String ZHANG = "13800138000";

    @Test
    public void myCards() {
        // Binding order matters: the later card b is listed above a, and only a carries the 默认
        // badge.
        OilCardBean a = add("1001", "1000113100001111", ZHANG);     // first card: default, 中石化
        OilCardBean b = add("1001", "9030100000003333", ZHANG);     // 中石油
        // the row sizes its number from the screen width, which must be real (else getTextSize never ends)
        assertTrue(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels > 100);
        // setup() runs create, start and resume, so the screen sends its load request; rows() then
        // waits for the answer to be laid out.
        OilCardListActivity list = Robolectric.buildActivity(OilCardListActivity.class).setup().get();
        // rows() leaves out the trailing load-more item, so two cards give exactly two strings.
        assertEquals(Arrays.asList("中石油加油卡 9030 1000 0000 3333 电话:13800138000 北京市朝阳区建国路88号 张伟",
                "中石化加油卡 1000 1131 0000 1111 电话:13800138000 北京市朝阳区建国路88号 张伟 默认"), rows(list));
        View first = row(list, 0);
        // The background is checked through the shadow's creation resource id: the 9030-prefixed
        // card b on row 0 gets zsy_bg, the 1000-prefixed card a gets zsh_bg.
        assertEquals(R.drawable.zsy_bg, shadowOf(first.findViewById(R.id.rl_content).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.zsh_bg, shadowOf(row(list, 1).findViewById(R.id.rl_content).getBackground()).getCreatedFromResId());
        float size = ((TextView) first.findViewById(R.id.item_tv_cardnum)).getTextSize();
        // Any positive size up to 30 sp, converted to pixels with scaledDensity, passes.
        assertTrue(size > 0 && size <= 30 * list.getResources().getDisplayMetrics().scaledDensity);

        // 添加油卡: opens the add screen with the numbers already held; its card goes on top
        tapText(list, "添加油卡");
        // getNextStartedActivityForResult pops the intent, so each later call sees only intents
        // started after it.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddOilCardActivity.class.getName(), started.intent.getComponent().getClassName());
        // 17 is the add request code and 18 (below) the edit one; receiveResult is handed this
        // same intent so the activity gets the result under the matching request code.
        assertEquals(17, started.requestCode);
        // The duplicate list follows row order: b, then a.
        assertEquals(Arrays.asList(b.getCardnum(), a.getCardnum()), started.intent.getStringArrayListExtra("oilcard_cardnums"));
        // c is bound on the server first, then handed back as if the add screen had returned it.
        OilCardBean c = add("1001", "1000113100002222", ZHANG);
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("oilcard_data", c));
        assertEquals(3, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("中石化加油卡 1000 1131 0000 2222"));

        // a row's edit button: edit mode with that card, its own number left out of the duplicates
        row(list, 1).findViewById(R.id.btn_edit).performClick();
        started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        assertEquals(b.getCardid(), ((OilCardBean) started.intent.getParcelableExtra("oilcard_data")).getCardid());
        // With b's own number left out, c and a remain, in row order.
        assertEquals(Arrays.asList(c.getCardnum(), a.getCardnum()), started.intent.getStringArrayListExtra("oilcard_cardnums"));
        // The edit servant gets a new number and phone for b's cardid; the row text below also
        // takes new info and holder fields from the server's answer, not from these arguments.
        OilCardBean edited = answer((ResponseListener<AddOilCardResultBean> l) ->
                new EditOilCardServant().getRequestParams("9030100000005555", "", b.getCardid(), "13900139000", "1001", l)).getResult();
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("oilcard_data", edited));
        assertEquals("中石油加油卡 9030 1000 0000 5555 电话:13900139000 上海市浦东新区世纪大道100号 李娜", rows(list).get(1));

        // the add screen deleted the default card: its row goes and the first card is promoted
        answer((ResponseListener<OilCardResultBean> l) ->
                new DeleteOilCardServant().getDataList("1001", a.getCardid(), l));
        deleted(list, a, true);
        List<String> now = rows(list);
        assertEquals(2, now.size());
        // The message argument prints the actual row if the check fails.
        assertTrue(now.get(0), now.get(0).endsWith("2222 电话:13800138000 北京市朝阳区建国路88号 张伟 默认"));
        assertTrue(now.get(1), now.get(1).endsWith("李娜"));

        // tapping a non-default card makes it default on the server and returns it
        ListView listView = list.findViewById(R.id.oilcard_ah_listview);
        // Position 1 is b, which is not the default; the activity finishes only after the server
        // answers, hence the wait.
        shadowOf(listView).performItemClick(1);
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        OilCardBean chosen = shadowOf(list).getResultIntent().getParcelableExtra("oilcard_data");
        assertEquals(b.getCardid(), chosen.getCardid());
        // A fresh activity loads from the server again, so the badge move shows that the change
        // was stored: c loses 默认 and b gains it.
        OilCardListActivity again = Robolectric.buildActivity(OilCardListActivity.class).setup().get();
        now = rows(again);
        assertTrue(now.get(0), !now.get(0).endsWith("默认"));
        assertTrue(now.get(1), now.get(1).endsWith("李娜 默认"));
    }

    @Test
    public void emptyListAndCountLimit() {
        // no cards: the empty view; the first card added shows the list
        signIn(1002);
        OilCardListActivity list = Robolectric.buildActivity(OilCardListActivity.class).setup().get();
        View error = list.findViewById(R.id.errorlayout);
        ListView listView = list.findViewById(R.id.oilcard_ah_listview);
        // The list is hidden only once the empty answer arrives, so its visibility is polled
        // rather than asserted at once.
        waitFor(() -> listView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error).contains("暂无油卡"));
        // the empty load already took the server's count (5): five cards go in this visit, the sixth is refused
        String[][] cards = {{"9030100000008888", "13600136000"}, {"1000113100001111", ZHANG},
                {"1000113100002222", ZHANG}, {"9030100000003333", ZHANG}, {"1000113100004444", "13900139000"}};
        // On pass i the duplicates extra must hold the i numbers already added, 0 on the first, so
        // the list keeps its card numbers current after every result.
        for (int i = 0; i < cards.length; i++) {
            tapText(list, "添加油卡");
            IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(i, started.intent.getStringArrayListExtra("oilcard_cardnums").size());
            OilCardBean card = add("1002", cards[i][0], cards[i][1]);
            shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("oilcard_data", card));
            // After the first result the empty view hides and the single card is shown as default.
            if (i == 0) {
                assertEquals(Arrays.asList("中石油加油卡 9030 1000 0000 8888 电话:13600136000 四川省成都市武侯区天府大道200号 刘洋 默认"), rows(list));
                assertEquals(View.GONE, error.getVisibility());
            }
        }
        // Five rows reach the count the server gave; the next tap meets the limit.
        assertEquals(5, rows(list).size());
        tapText(list, "添加油卡");
        assertEquals("油卡数量已达上限", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the refused tap.
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void leavingAfterDeletingTheDefaultHandsBackTheNewOne() {
        OilCardBean a = add("1001", "1000113100001111", ZHANG);     // default
        OilCardBean b = add("1001", "9030100000003333", ZHANG);
        OilCardBean c = add("1001", "1000113100002222", ZHANG);
        OilCardListActivity list = Robolectric.buildActivity(OilCardListActivity.class).setup().get();
        // Called only for its wait, so the first load is laid out before the broadcasts arrive;
        // its return value is unused.
        rows(list);
        // the default goes (the top card, c, is promoted), then a card that was not the default
        deleted(list, a, true);
        // b was not the default, so only its row goes and c stays default.
        deleted(list, b, false);
        assertEquals(1, rows(list).size());
        // the system back key: the caller is told of the new default
        list.onBackPressed();
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries c, the default promoted during this visit.
        assertEquals(c.getCardid(), ((OilCardBean) shadowOf(list).getResultIntent().getParcelableExtra("oilcard_data")).getCardid());
    }

    @Test
    public void everyFailedLoadOffersARetryThatLoadsAgain() throws Exception {
        // Answered in the order requested: an error returncode, then the plain body 500, then a
        // success with one card; a fourth request would run past the array and fail the test.
        String[] answers = {"{\"returncode\":1,\"message\":\"系统繁忙\"}", "500", "{\"returncode\":0,\"message\":\"\",\"result\":"
                + "{\"count\":5,\"carddata\":[{\"cardid\":\"1\",\"cardnum\":\"1000113100001111\",\"cardtype\":\"1\"}]}}"};
        // One-element array so the lambda can advance the counter.
        int[] asked = {0};
        canned(query -> answers[asked[0]++]);
        OilCardListActivity list = Robolectric.buildActivity(OilCardListActivity.class).setup().get();
        ViewGroup error = list.findViewById(R.id.errorlayout);
        // The retry label is the third child of the error layout's first child; any change to that
        // layout breaks this lookup.
        TextView retry = (TextView) ((ViewGroup) error.getChildAt(0)).getChildAt(2);
        // an error code: "点击重试"; that retry fails on the network: "重新加载", which loads again
        waitFor(() -> retry.isShown() && retry.getText().toString().equals("点击重试"));
        retry.performClick();
        waitFor(() -> retry.isShown() && retry.getText().toString().equals("重新加载"));
        retry.performClick();
        // The one card has no phone, info or holder, so only type and number show.
        assertEquals(Arrays.asList("中石化加油卡 1000 1131 0000 1111"), rows(list));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnCard() {
        // bare sets only its id.
        OilCardBean full = new OilCardBean(), bare = new OilCardBean();
        full.setCardid("1");
        full.setCardnum("1000113100001111");
        full.setPhonenum(ZHANG);
        full.setDefault_card(true);
        bare.setCardid("2");
        OilCardListAdapter adapter = new OilCardListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(full, bare));
        // Row 0's view is passed in as convertView for position 1, so any field the adapter sets
        // only when a value exists would keep full's text; the checks require each one cleared.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.item_tv_cardnum)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_default).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** What the add screen broadcasts once it has deleted a card. */
    private static void deleted(Activity list, OilCardBean card, boolean wasDefault) {
        // The action and extra names must match what the list's receiver listens for, or the row
        // stays.
        list.sendBroadcast(new Intent("autohome.intent.action.OILCARD_DELETE_ACTION")
                .putExtra("oilcard_todelete_id", card.getCardid()).putExtra("oilcard_todelete_isdefault", wasDefault));
    }

    /** Waits for the list, then reads each shown row: type, number, phone, holder, and the default badge. */
    private static List<String> rows(Activity activity) {
        ListView listView = activity.findViewById(R.id.oilcard_ah_listview);
        // Waits until every adapter item, footer included, has a child view; with fewer children
        // the loop below would read missing rows, which is why the class config asks for a tall
        // screen.
        waitFor(() -> listView.getAdapter() != null && listView.getChildCount() == listView.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount() - 1; i++) {   // the last one is the load-more footer
            View row = listView.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // Fields are joined with single spaces in this order. For the one-card row in the
            // retry test, phone, info and badge add nothing but their separators, leaving three
            // trailing spaces that trim removes; an empty field in the middle would leave a double
            // space.
            for (int id : new int[] {R.id.tv_cardtype, R.id.item_tv_cardnum, R.id.tv_phone, R.id.tv_info, R.id.tv_default}) {
                text.append(text.length() > 0 ? " " : "").append(String.join(" ", texts(row.findViewById(id))));
            }
            rows.add(text.toString().trim());
        }
        return rows;
    }

    /**
     * Calls rows() only for its wait; position is a child index, which equals the adapter position
     * because every row fits on screen.
     */
    private static View row(Activity activity, int position) {
        rows(activity);
        return ((ListView) activity.findViewById(R.id.oilcard_ah_listview)).getChildAt(position);
    }

    /** The texts a view shows, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView counts only when visible and non-empty; a visible ViewGroup is walked
        // depth-first, so a GONE badge or container adds nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void tapText(Activity activity, String text) {
        // Every tap goes to the title bar's right text, and its label is checked first so a tap on
        // the wrong action fails.
        TextView view = activity.findViewById(R.id.common_top_nav_right_txt);
        assertEquals(text, view.getText().toString());
        view.performClick();
    }

    /** Binds a card to a user through the plug-in's own servant, as the add screen does. */
    private static OilCardBean add(String user, String cardnum, String phone) {
        // getResult() is the card as the server returns it, including the cardid later checks
        // compare.
        return answer((ResponseListener<AddOilCardResultBean> l) ->
                new AddOilCardServant().getRequestParams(cardnum, "", phone, user, l)).getResult();
    }

    /** Sends one request through a servant and waits for its answer. */
    private static <T> T answer(Consumer<ResponseListener<T>> request) {
        // The listener stores the result and waitFor polls until it is set; a null result never
        // ends the wait.
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new ResponseListener<T>() {
            @Override
            public void onReceiveData(T result, EDataFrom from, Object tag) {
                answer.set(result);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
