/*
 * Drives OilCardApplyActivity through Robolectric. Each test builds the activity, waits for its
 * start-up request, then clicks views and hands results back for the screens it started, checking
 * toasts, text and started intents. The helpers share the controller and activity fields, so open,
 * or an explicit build, must run before any helper that reads views. pickAddress and pickPhoto
 * walk the same popup and dialog a user would. pickPhoto writes a real JPEG so the upload has a
 * file to send.
 */
package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.plugin.oilcard.activity.OilCardApplyActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Job 2, applying for a card, and the rules of its apply button. */
public class OilCardApplyTest extends PluginTestBase {
    /**
     * Kept so a test can move the activity through pause, stop, restart and resume.
     */
    private ActivityController<OilCardApplyActivity> controller;
    private OilCardApplyActivity activity;

    /**
     * Reports external storage as mounted before each test, so the photo files can be written and
     * the copies counted.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void applyUpToAPaidOrderThatClearsTheForm() throws Exception {
        open();
        assertEquals("中石化加油卡办理", text(R.id.tv_servertype));
        assertEquals("30元", text(R.id.tv_serverprice));
        assertTrue(text(R.id.tv_tips).startsWith("北京地区办理中石化加油卡，办理费用30元\n办理费用含开卡费及邮寄费\n"));

        // 服务器的邮寄省市替换了内置数据：河北省的第二个城市是保定市（内置数据里是唐山市）
        pickAddress(2, 1, R.id.button_sure);
        assertEquals("河北省保定市", text(R.id.tv_address));
        // 再转到北京市后取消：地址栏不变，订单仍寄往确定过的省市
        pickAddress(0, 0, R.id.button_cancel);
        assertEquals("河北省保定市", text(R.id.tv_address));

        // Folder for the activity's stored photos; the counts below expect one new file per
        // uploaded side.
        File photos = new File(Environment.getExternalStorageDirectory(), "autohomemain/img/oilcard");
        pickPhoto(R.id.fl_positive, R.id.iv_positiveid);
        waitFor(() -> "身份证正面照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photos.list().length);
        pickPhoto(R.id.fl_negative, R.id.iv_negativeid);
        waitFor(() -> "身份证反面照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, photos.list().length);
        // The negative side's mask is hidden once its upload has finished.
        assertEquals(View.GONE, view(R.id.fl_negative_mask).getVisibility());

        view(R.id.tv_usernotice).performClick();
        assertTrue(started(CommBrowserActivity.class).getStringExtra("url").endsWith("service-agreement.html"));

        // The apply button stays disabled until the agreement checkbox is ticked.
        assertFalse(view(R.id.btn_apply).isEnabled());
        view(R.id.cb_argment).performClick();
        assertTrue(view(R.id.btn_apply).isEnabled());
        fill("张伟", "13800138000", "建设路12号");
        view(R.id.btn_apply).performClick();
        // Creating the order is asynchronous, so the test waits for the browser screen to be
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String payUrl = started(CommBrowserActivity.class).getStringExtra("url");
        // The pay page must come from the test server so it can be fetched below.
        assertTrue(payUrl, payUrl.startsWith(server.baseUrl() + "/pay/"));

        // The activity is moved to the background while the pay page is fetched, then brought
        // back; the assertions after resume expect the form to be cleared.
        controller.pause().stop();
        String paid = httpGet(payUrl);
        assertTrue(paid, paid.contains("支付成功") && paid.contains("寄往河北省保定市"));
        controller.restart().resume();
        waitFor(() -> text(R.id.et_username).isEmpty());
        assertEquals("", text(R.id.et_phone));
        assertEquals("", text(R.id.et_detailaddress));
        assertEquals("选择省份、城市", text(R.id.tv_address));
    }

    @Test
    public void applyChecksFieldsInOrderThenServerCodeThenSignIn() throws Exception {
        open();
        view(R.id.cb_argment).performClick();
        // Each assertApplyToast call must show its toast and start nothing, which proves the
        // checks run in the order listed.
        assertApplyToast("请输入真实姓名");
        fill("李娜<", "1390013900", "");
        assertApplyToast("请输入真实手机号码");
        fill("李娜<", "13900139000", "");
        assertApplyToast("请选择邮寄地址");
        pickAddress(0, 0, R.id.button_sure);
        assertApplyToast("请输入详细地址");
        fill("李娜<", "13900139000", "长安街1号");
        assertApplyToast("请上传身份证正面照片");
        pickPhoto(R.id.fl_positive, R.id.iv_positiveid);
        assertEquals(View.VISIBLE, view(R.id.fl_positive_mask).getVisibility());
        // While the front photo's mask is visible its upload is still running, and apply is
        // refused with this toast.
        assertApplyToast("资料上传中，稍后再试");
        waitFor(() -> view(R.id.fl_positive_mask).getVisibility() == View.GONE);
        assertApplyToast("请上传身份证反面照片");
        pickPhoto(R.id.fl_negative, R.id.iv_negativeid);
        waitFor(() -> "身份证反面照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // 客户端只查长度与非空，姓名里的 "<" 由服务器以 -23 拒绝
        view(R.id.btn_apply).performClick();
        waitFor(() -> "非法字符".equals(ShadowToast.getTextOfLatestToast()));
        // The order the server rejected starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 未登录：经 IntentHelper 请求登录，登录回来后才下单，寄往确定过的北京市而非取消前转到的河北省
        fill("李娜", "13900139000", "长安街1号");
        pickAddress(2, 1, R.id.button_cancel);
        // signIn(0) sets up the signed-out path before apply; signIn(1002) below runs before the
        // login result comes back.
        signIn(0);
        view(R.id.btn_apply).performClick();
        // Apply asks for login through a screen started for result with request code 2003, and
        // places the order only after that result arrives.
        ShadowActivity.IntentForResult login = startedForResult();
        assertEquals("autohome://login/", login.intent.getDataString());
        assertEquals(2003, login.requestCode);
        signIn(1002);
        // Handing back RESULT_OK for the login intent lets the held order go out.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(httpGet(started(CommBrowserActivity.class).getStringExtra("url")).contains("寄往北京市北京市"));
    }

    @Test
    public void failedPriceRequestOffersRetryAndKeepsBundledCities() throws Exception {
        // An API base at loopback port 1, set before the activity starts, makes the start-up price
        // request fail.
        System.setProperty("oilcard.api", "http://127.0.0.1:1");
        controller = Robolectric.buildActivity(OilCardApplyActivity.class).setup();
        activity = controller.get();
        Button retry = findButton((ViewGroup) view(R.id.errorlayout));
        // The error layout's button appears once the failed request reports back.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("", text(R.id.tv_serverprice));
        // 内置数据：河北省的第三个城市是秦皇岛市
        pickAddress(2, 2, R.id.button_sure);
        assertEquals("河北省秦皇岛市", text(R.id.tv_address));

        // the retry's answer has a price but no tips
        canned(query -> "{\"returncode\":0,\"message\":\"\",\"result\":{\"priceandtips\":{\"areaspirces\":[{\"oil_card_type\":1,"
                + "\"handle_province_id\":110000,\"handle_price\":\"30\",\"handle_express\":[{\"express_province_name\":\"北京市\"}]}]}}}");
        retry.performClick();
        // A successful retry hides the error layout and fills in the price.
        waitFor(() -> view(R.id.errorlayout).getVisibility() == View.GONE);
        assertEquals("30元", text(R.id.tv_serverprice));
    }

    private void open() {
        controller = Robolectric.buildActivity(OilCardApplyActivity.class).setup();
        activity = controller.get();
        // open returns only after the start-up request has succeeded and hidden the error layout.
        waitFor(() -> view(R.id.errorlayout).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void fill(String name, String phone, String detail) {
        ((TextView) view(R.id.et_username)).setText(name);
        ((TextView) view(R.id.et_phone)).setText(phone);
        ((TextView) view(R.id.et_detailaddress)).setText(detail);
    }

    /**
     * getNextStartedActivity pops the queue, so a start left over from an earlier step would fail
     * here as well.
     */
    private void assertApplyToast(String toast) {
        view(R.id.btn_apply).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pops the next started intent and checks that it targets the given screen; if nothing was
        // started, intent is null and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Takes a started-for-result screen off both of the shadow's queues. */
    private ShadowActivity.IntentForResult startedForResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A start for result is also recorded as a plain start. Popping it here keeps the later
        // started and assertApplyToast checks from seeing it.
        assertTrue(started.intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
        return started;
    }

    /** Opens the address popup, turns the province and city wheels, then taps 确定 or 取消. */
    private void pickAddress(int province, int city, int button) {
        view(R.id.tv_address_container).performClick();
        // The newest popup window is taken to be the address picker just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) content.findViewById(R.id.id_city)).setCurrentItem(city);
        content.findViewById(button).performClick();
        // Both 确定 and 取消 must close the popup.
        assertFalse(popup.isShowing());
    }

    /** Taps an ID frame, chooses "from gallery" and returns a freshly written JPEG from the picker. */
    private void pickPhoto(int frame, int image) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "id" + frame + ".jpg");
        // Naming the file after the frame id keeps the two sides' photos apart.
        file.getParentFile().mkdirs();
        // A blank 64x48 RGB image saved as JPEG gives the picker a real file that can be decoded.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        view(frame).performClick();
        // The dialog's gallery button leads to the directory picker, which is started for result
        // with request code 2001.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimg).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult pick = startedForResult();
        assertEquals(SelectDirectoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2001, pick.requestCode);
        ArrayList<SelectImageEntity> chosen = new ArrayList<>();
        chosen.add(new SelectImageEntity(file.getAbsolutePath()));
        // The chosen path goes back as a one-item list under topic_selected_image_list.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("topic_selected_image_list", chosen));
        // The preview must show an image once the result is handled.
        assertNotNull(((ImageView) view(image)).getDrawable());
    }

    /**
     * Depth-first search that returns the first Button under the group, or null if there is none;
     * it finds the retry button without using an id.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Button found = child instanceof Button ? (Button) child
                    : child instanceof ViewGroup ? findButton((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
