package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.plugin.oilcard.activity.AddOilCardActivity;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.view.GroupNumberEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5, add, edit or delete a card (AddOilCardActivity, GroupNumberEditText), and its rules. */
public class AddOilCardTest extends PluginTestBase {

    @Test
    public void addEditAndDelete() {
        // add: typed numbers group in fours; save looks the card up and asks; confirming adds it
        AddOilCardActivity add = open(null, "9030100000005555");
        // With no card passed in, the screen opens in add mode.
        assertEquals("添加油卡", text(add, R.id.common_top_nav_center_title));
        type(field(add, R.id.et_cardnum), "1000113100001111");
        type(field(add, R.id.et_phone), "13800138000");
        // The fields show digits in groups of four, while the bean keeps them without spaces. The
        // 11-digit phone ends in a group of three.
        assertEquals("1000 1131 0000 1111", text(add, R.id.et_cardnum));
        assertEquals("1380 0138 000", text(add, R.id.et_phone));
        // Save does not add the card directly. It first shows the holder's address and name as the
        // server looked them up.
        Dialog confirm = save(add);
        assertEquals("1000 1131 0000 1111", text(confirm, R.id.tv_cardnum));
        assertEquals("北京市朝阳区建国路88号 张伟", text(confirm, R.id.tv_person));
        assertEquals("1380 0138 000", text(confirm, R.id.tv_phone));
        confirm.findViewById(R.id.rightBtn).performClick();
        OilCardBean card = result(add);
        // The card id comes from the server, never from the form.
        assertNotNull(card.getCardid());
        assertEquals("1000113100001111", card.getCardnum());
        // cardtype is set from the server's lookup, not typed in: this number gives 1, and the
        // edited number below gives 2.
        assertEquals("1", card.getCardtype());
        // This is the user's first card on the server, so it comes back as the default.
        assertTrue(card.isDefault_card());

        // edit: the card's numbers are shown grouped; another card of the holder replaces it
        AddOilCardActivity edit = open(card);
        assertEquals("编辑油卡", text(edit, R.id.common_top_nav_center_title));
        assertEquals("1000 1131 0000 1111", text(edit, R.id.et_cardnum));
        assertEquals("1380 0138 000", text(edit, R.id.et_phone));
        // Cleared first, because type() inserts at the cursor and the old digits would otherwise
        // stay in the field.
        field(edit, R.id.et_cardnum).getText().clear();
        type(field(edit, R.id.et_cardnum), "9030100000003333");
        save(edit).findViewById(R.id.rightBtn).performClick();
        OilCardBean edited = result(edit);
        // An edit keeps the card id and replaces only the number and what follows from it.
        assertEquals(card.getCardid(), edited.getCardid());
        assertEquals("9030100000003333", edited.getCardnum());
        assertEquals("2", edited.getCardtype());

        // delete: asks, deletes on the server, tells the list and closes
        AddOilCardActivity delete = open(edited);
        TextView right = delete.findViewById(R.id.common_top_nav_right_txt);
        assertEquals("删除", right.getText().toString());
        right.performClick();
        tap(ShadowDialog.getLatestDialog(), "您确认删除该油卡？", "确定");
        waitFor(delete::isFinishing);
        assertEquals("删除油卡成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, and it must be the delete notice.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("autohome.intent.action.OILCARD_DELETE_ACTION", told.getAction());
        assertEquals(card.getCardid(), told.getStringExtra("oilcard_todelete_id"));
        // The deleted card was the default, and the broadcast says so.
        assertTrue(told.getBooleanExtra("oilcard_todelete_isdefault", false));
        // the card is gone from the server: added again, it is the user's only (default) card
        AddOilCardActivity again = open(null);
        type(field(again, R.id.et_cardnum), "9030100000003333");
        type(field(again, R.id.et_phone), "13800138000");
        save(again).findViewById(R.id.rightBtn).performClick();
        // This passes only if the delete really removed the card on the server; otherwise the new
        // card would not be the default.
        assertTrue(result(again).isDefault_card());
    }

    @Test
    public void saveChecksInOrder() {
        // 1000113100002222 is passed as already held, so typing it triggers the duplicate toast.
        AddOilCardActivity add = open(null, "1000113100002222");
        // Each case is card digits, phone digits, then every toast expected, with the newest toast
        // last. When both fields are wrong, one combined toast appears. The card is checked before
        // the phone. The duplicate check still runs after a phone error, which is why the
        // second-to-last case shows two toasts.
        Object[][] cases = {
                {"", "", "请输入正确的油卡号，手机号码"},
                {"100011310000", "13800138", "请输入正确的油卡号，手机号码"},
                {"", "13800138000", "请输入油卡号"},
                {"100011310000", "13800138000", "请输入正确的油卡号"},
                {"1000113100001111", "", "请输入手机号"},
                {"1000113100001111", "13800138", "请输入正确的手机号"},
                {"1000113100002222", "13800138", "请输入正确的手机号", "该卡号已存在"},  // duplicates checked after
                {"1000113100002222", "13800138000", "该卡号已存在"},
        };
        for (Object[] c : cases) {
            String what = Arrays.toString(c);
            fill(add, (String) c[0], (String) c[1]);
            ShadowToast.reset();
            add.findViewById(R.id.btn_save).performClick();
            // The first two entries are inputs, so the toast count is c.length - 2.
            assertEquals(what, c.length - 2, ShadowToast.shownToastCount());
            for (int i = 2; i < c.length; i++) {
                assertTrue(what, ShadowToast.showedToast((String) c[i]));
            }
            assertEquals(what, c[c.length - 1], ShadowToast.getTextOfLatestToast());
        }
        // none of them asked the server (a lookup of 张伟's card would have opened the confirm dialog)
        settle();
        // A lookup of a known card would have left a confirm dialog here.
        assertNull(ShadowDialog.getLatestDialog());
        // then the server's lookup: an unknown card shows its message and no confirm dialog
        fill(add, "9999888877776666", "13800138000");
        ShadowToast.reset();
        add.findViewById(R.id.btn_save).performClick();
        // The unknown-card message only arrives once the server answers, so poll for it.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("未查询到该油卡信息，请核对卡号", ShadowToast.getTextOfLatestToast());
        // A failed lookup must not open the confirm dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapsAfterAnOfflineOneSendAgain() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored after each offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        OilCardBean card = new OilCardBean();
        card.setCardid("7");
        card.setCardnum("1000113100001111");
        card.setPhonenum("13800138000");
        // An edit is used so that the later confirm tap sends an update for card 7.
        AddOilCardActivity edit = open(card);
        // save while offline only says so; back online, the next save looks the card up
        shadowOf(network).setActiveNetworkInfo(null);
        // The save runs offline, which proves that a refused tap does not block the next one.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        Dialog confirm = save(edit);
        // the same for confirming the edit: the second tap reaches the server (which has no card 7)
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowToast.reset();
        // The confirm dialog stays usable after an offline tap, so the same dialog is tapped
        // again.
        confirm.findViewById(R.id.rightBtn).performClick();
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        confirm.findViewById(R.id.rightBtn).performClick();
        // The server has no card 7, so this message shows the update request really went out.
        waitFor(() -> "油卡不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingWithUnsavedInputAsksFirst() {
        AddOilCardActivity empty = open(null);
        // With nothing typed, back closes at once and no prompt appears.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        AddOilCardActivity typed = open(null);
        type(field(typed, R.id.et_phone), "138");
        // The top-bar back button and the system back button both lead to the same prompt.
        typed.findViewById(R.id.common_top_nav_back).performClick();
        tap(ShadowDialog.getLatestDialog(), "信息未保存，确认退出?", "取消");
        // Cancel keeps the screen and the input.
        assertFalse(typed.isFinishing());
        typed.onBackPressed();
        tap(ShadowDialog.getLatestDialog(), "信息未保存，确认退出?", "确定");
        assertTrue(typed.isFinishing());

        // edit mode asks only when a number differs from the card's
        OilCardBean card = new OilCardBean();
        card.setCardid("7");
        card.setCardnum("1000113100001111");
        card.setPhonenum("13800138000");
        // Reset so the null check below sees only dialogs opened by this screen.
        ShadowDialog.reset();
        AddOilCardActivity unchanged = open(card);
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        // Numbers equal to the card's count as unchanged, even though the fields show them
        // grouped.
        assertNull(ShadowDialog.getLatestDialog());
        AddOilCardActivity changed = open(card);
        // Removing one phone digit is enough to make the input differ from the card.
        backspace(field(changed, R.id.et_phone));
        changed.onBackPressed();
        assertFalse(changed.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void numbersGroupAsTyped() {
        AddOilCardActivity add = open(null);
        GroupNumberEditText card = field(add, R.id.et_cardnum);
        GroupNumberEditText phone = field(add, R.id.et_phone);
        // typed at the end: groups of 4, the card up to 19 digits, the phone up to 11
        type(card, "12345678901234567890");
        // 20 digits typed and 19 kept: four groups of 4, one group of 3 and 4 spaces make 23
        // characters, with the cursor at the end.
        assertField("1234 5678 9012 3456 789", 23, card);
        type(phone, "138001380001");
        // 12 digits typed and 11 kept: 4+4+3 digits plus 2 spaces make 13 characters.
        assertField("1380 0138 000", 13, phone);
        // deleting at the end drops the space left behind
        backspace(phone);
        backspace(phone);
        backspace(phone);
        // Three backspaces remove "000", and the space they leave at the end goes too, so the
        // field is 9 characters long.
        assertField("1380 0138", 9, phone);
        // typed inside a group: regrouped, the cursor stays after the new digit
        card.getText().clear();
        type(card, "10001131");
        card.setSelection(2);
        type(card, "9");
        // 9 goes in at index 2 of "1000 1131", giving the digits 109001131 and the text "1090 0113
        // 1". The cursor is at 3, just after the 9.
        assertField("1090 0113 1", 3, card);
        // typed at a group's end: the cursor skips the space
        card.setSelection(4);
        type(card, "5");
        // 5 typed at index 4, the end of "1090", lands after the space. The digits are regrouped
        // as "1090 5011 31", and the cursor ends at 6.
        assertField("1090 5011 31", 6, card);
        // deleted inside a group, and the first digit after a space
        card.setSelection(8);
        backspace(card);
        // The cursor is at 8, so the 1 at index 7 is deleted. The digits regroup to "1090 5013 1"
        // and the cursor moves to 7.
        assertField("1090 5013 1", 7, card);
        card.setSelection(6);
        backspace(card);
        // The cursor is at 6, so the 5 just after the space is deleted. The cursor stays before
        // that space, at 4.
        assertField("1090 0131", 4, card);
    }

    private static AddOilCardActivity open(OilCardBean card, String... held) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOilCardActivity.class)
                .putStringArrayListExtra("oilcard_cardnums", new ArrayList<>(Arrays.asList(held)));
        if (card != null) {
            intent.putExtra("oilcard_data", card);
        }
        return Robolectric.buildActivity(AddOilCardActivity.class, intent).setup().get();
    }

    private static GroupNumberEditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Types digits one by one at the cursor, as the keyboard does. */
    private static void type(EditText field, String digits) {
        for (char digit : digits.toCharArray()) {
            // Inserting at the cursor, rather than appending, lets the field move the cursor
            // around spaces the way it would for real typing.
            field.getText().insert(field.getSelectionStart(), String.valueOf(digit));
        }
    }

    private static void backspace(EditText field) {
        int at = field.getSelectionStart();
        // Deletes the one character before the cursor, which may be a space, the same way a single
        // backspace key press would.
        field.getText().delete(at - 1, at);
    }

    private static void fill(Activity activity, String cardnum, String phone) {
        field(activity, R.id.et_cardnum).getText().clear();
        field(activity, R.id.et_phone).getText().clear();
        type(field(activity, R.id.et_cardnum), cardnum);
        type(field(activity, R.id.et_phone), phone);
    }

    private static void assertField(String text, int cursor, EditText field) {
        assertEquals(text, field.getText().toString());
        assertEquals(text, cursor, field.getSelectionStart());
    }

    /** Taps save and waits for the confirm dialog (oilcard_info) with the card the server found. */
    private static Dialog save(Activity activity) {
        ShadowDialog.reset();
        activity.findViewById(R.id.btn_save).performClick();
        // The dialog appears only after the server lookup answers, so this waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the screen to close with RESULT_OK and returns the card it hands back. */
    private static OilCardBean result(Activity activity) {
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The card comes back through a Parcel, so this also checks OilCardBean's write and read
        // order.
        return shadowOf(activity).getResultIntent().getParcelableExtra("oilcard_data");
    }

    /** Checks a prompt's message and taps one of its buttons. */
    private static void tap(Dialog dialog, String message, String button) {
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(message, find(root, message));
        find(root, button).performClick();
        // The tapped button must close the prompt.
        assertFalse(dialog.isShowing());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets any request that was wrongly sent come back. */
    private static void settle() {
        // This gives a request 300 ms to return before the caller checks that nothing opened.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
