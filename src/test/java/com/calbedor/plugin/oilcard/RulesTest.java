package com.calbedor.plugin.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.oilcard.bean.*;
import com.calbedor.plugin.oilcard.servant.*;
import com.calbedor.plugin.oilcard.util.OilCardToastInfoUtil;
import com.calbedor.plugin.oilcard.util.OilSignHelper;
import com.calbedor.plugin.oilcard.util.StringFormatUtil;
import com.calbedor.plugin.oilcard.view.OilCardNumTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The rules the jobs rest on: number grouping, returncode messages, the signature, the answer parsers. */
public class RulesTest extends PluginTestBase {
    /**
     * Four shared inputs: EMPTY has no text, BAD is JSON cut off after its first key, BARE is an
     * object with no fields, and NOT_OBJECT carries a valid status but a string where each parser
     * expects an object under result.
     */
    private static final String EMPTY = "", BAD = "{\"returncode\":", BARE = "{}", NOT_OBJECT = "{\"returncode\":3,\"message\":\"m\",\"result\":\"x\"}";

    @Test
    public void numberGroupingAndSpaceRemoval() throws Exception {
        // The second argument is the group size. A 19-digit number leaves a three-digit tail
        // group, and a group size of 0 returns the digits with no spaces.
        assertEquals("1000 1131 0000 1111", StringFormatUtil.formatNumberGroup("1000113100001111", 4));
        assertEquals("9030 1000 0000 3333 123", StringFormatUtil.formatNumberGroup("9030100000003333123", 4));
        assertEquals("13800138000", StringFormatUtil.formatNumberGroup("13800138000", 0));
        assertEquals("1234 5", StringFormatUtil.formatNumberGroup("12345", 4));
        assertEquals("1234", StringFormatUtil.formatNumberGroup("1234", 4));
        assertEquals("", StringFormatUtil.formatNumberGroup(null, 4));
        assertEquals("", StringFormatUtil.formatNumberGroup("", 4));
        assertEquals("1000113100001111", StringFormatUtil.removeAllSpace(" 1000 1131 0000 1111 "));
        // Only the ASCII space is stripped, so the ideographic space U+3000 and the tab character
        // must come through unchanged.
        assertEquals("12\u300034\t5", StringFormatUtil.removeAllSpace("12\u30003 4\t5")); // ASCII spaces only
        assertThrows(NullPointerException.class, () -> StringFormatUtil.removeAllSpace(null));

        // a width of 0 (not laid out yet): the size stops at the last step instead of running on
        TextView unlaid = new TextView(RuntimeEnvironment.getApplication());
        // getTextSize runs on its own thread so that a loop that never ends fails at the 10-second
        // get timeout instead of hanging the suite. The thread is a daemon so that a stuck run
        // cannot keep the JVM alive.
        FutureTask<Float> sizing = new FutureTask<>(() -> StringFormatUtil.getTextSize(unlaid, 0, "1000 1131"));
        Thread thread = new Thread(sizing);
        thread.setDaemon(true);
        thread.start();
        float size = sizing.get(10, TimeUnit.SECONDS);
        // The size must stay positive and must not pass 0.1, which shows that shrinking stops at a
        // floor rather than reaching zero or going negative.
        assertTrue(size > 0 && size <= 0.1f);

        OilCardNumTextView view = new OilCardNumTextView(RuntimeEnvironment.getApplication()); // built in code
        view.setData("9030100000003333123");
        // A 19-digit number fills all five cells (4, 4, 4, 4 and 3 digits) and makes the fifth
        // cell visible.
        assertEquals("9030|1000|0000|3333|123", cells(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.oil_card_num_text_17_19).getVisibility());
        view.setData("1000113100001111");
        // After a 16-digit number the fifth cell still reads "123" from the earlier call, because
        // it is only hidden, not cleared. The assertion below checks that it is hidden.
        assertEquals("1000|1131|0000|1111|123", cells(view));
        assertEquals(View.GONE, view.findViewById(R.id.oil_card_num_text_17_19).getVisibility());
        view.setData("100011310000111"); // neither 16 nor 19 digits: left as it was
        // Like the 15-digit number above, null must leave every cell and the fifth cell's
        // visibility as they were, which the next two assertions check.
        view.setData(null);
        assertEquals("1000|1131|0000|1111|123", cells(view));
        assertEquals(View.GONE, view.findViewById(R.id.oil_card_num_text_17_19).getVisibility());
    }

    @Test
    public void returncodeMessages() {
        assertEquals("姓名不能为空", OilCardToastInfoUtil.getOilCardToastInfo("-9"));
        assertEquals("手机号格式不正确", OilCardToastInfoUtil.getOilCardToastInfo("-15"));
        assertEquals("邮寄省份和城市对应不正确", OilCardToastInfoUtil.getOilCardToastInfo("-20"));
        assertEquals("非法字符", OilCardToastInfoUtil.getOilCardToastInfo("-23"));
        // Unmapped codes, nearby negatives, non-numeric text, the empty string and null must all
        // fall back to the same default message. The code doubles as the assertion message, so a
        // failure names the case.
        for (String code : new String[]{"-1", "-22", "0", "4", "-24", "abc", "", null}) {
            assertEquals(code, "暂无法办理，稍后重试", OilCardToastInfoUtil.getOilCardToastInfo(code));
        }
    }

    @Test
    public void signatureIsMd5OfSortedPairsThenKey() throws Exception {
        // A LinkedHashMap keeps the insertion order, which is not sorted here, so a passing test
        // shows that the helper sorts the keys itself. The underscore-led key sorts first because
        // '_' comes before the lowercase letters.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userid", "1001");
        params.put("name", "张伟");
        params.put("_timestamp", "1700000000");
        params.put("a", "2");
        // put in no order; signed sorted by key, the key appended with no separator
        assertEquals(md5("_timestamp=1700000000&a=2&name=张伟&userid=1001" + "k3y"), OilSignHelper.getPostSignature(params, "k3y"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", OilSignHelper.getPostSignature(new LinkedHashMap<>(), ""));
    }

    /** The Gson parsers: null for an empty, malformed or mistyped answer, defaults for missing fields. */
    @Test
    public void gsonParsers() throws Exception {
        // The first family's answer beans carry a result field. The second family's carry only
        // returncode and message, which is why a mistyped result affects the two families
        // differently.
        BaseServant<?>[] withResult = {new AddOilCardServant(), new EditOilCardServant(), new QueryOilCardListServant(),
                new UploadImgServant(), new CreateOrderServant(), new QueryAreasPriceServant(), new QueryOilCardInfoServant()};
        BaseServant<?>[] statusOnly = {new DeleteOilCardServant(), new SetupDefaultCardServant()};
        for (BaseServant<?>[] family : new BaseServant<?>[][]{withResult, statusOnly}) {
            for (BaseServant<?> servant : family) {
                String name = servant.getClass().getSimpleName();
                // An empty answer and a truncated answer both give null from parseData, with no
                // exception.
                assertNull(name, servant.parseData(EMPTY));
                assertNull(name, servant.parseData(BAD));
                // An empty object still parses to a bean, with returncode at the int default of 0
                // and message left null. The cast relies on every servant's bean being a
                // BaseResult.
                BaseResult bare = (BaseResult) servant.parseData(BARE);
                assertEquals(name, 0, bare.getReturncode());
                assertNull(name, bare.getMessage());
                BaseResult mistyped = (BaseResult) servant.parseData(NOT_OBJECT);
                if (family == withResult) {
                    // For servants with a result field, a string in place of the result object
                    // makes the whole parse fail, so the valid returncode is lost too.
                    assertNull(name, mistyped);
                } else { // no result field to mistype: the status comes through
                    assertEquals(name, 3, mistyped.getReturncode());
                    assertEquals(name, "m", mistyped.getMessage());
                }
            }
        }
        // One card object is reused inside three answers, so the same card fields are checked
        // through the add, info and list parsers.
        String card = "{\"cardnum\":\"9030100000005555\",\"name\":\"李娜\",\"cardtype\":\"2\",\"default_card\":true}";
        AddOilCardResultBean added = new AddOilCardServant().parseData("{\"returncode\":0,\"message\":\"\",\"result\":" + card + "}");
        assertEquals("9030100000005555", added.getResult().getCardnum());
        assertTrue(added.getResult().isDefault_card());
        assertEquals("李娜", new QueryOilCardInfoServant().parseData("{\"returncode\":0,\"result\":" + card + "}").getResult().getName());
        // The count arrives as a JSON number and must come back as an int, alongside the list of
        // cards.
        OilCardListBean list = new QueryOilCardListServant().parseData("{\"returncode\":0,\"result\":{\"carddata\":[" + card + "],\"count\":5}}");
        assertEquals(5, list.getResult().getCount());
        assertEquals("2", list.getResult().getCarddata().get(0).getCardtype());
        assertEquals("http://h/img/1.jpg", new UploadImgServant().parseData(
                "{\"returncode\":0,\"result\":{\"imgdisplayurl\":\"http://h/img/1.jpg\"}}").getResult().getImgdisplayurl());
        CreateOrderResponseBean.ResultBean order = new CreateOrderServant().parseData(
                "{\"returncode\":0,\"result\":{\"ordernum\":\"A1\",\"paypageurl\":\"http://h/pay/A1\"}}").getResult();
        assertEquals("A1 http://h/pay/A1", order.getOrdernum() + " " + order.getPaypageurl());
        AreasPriceBean areas = new QueryAreasPriceServant().parseData("{\"returncode\":0,\"result\":{\"serveritem\":\"办卡\","
                + "\"priceandtips\":{\"tips\":\"a|b\",\"areaspirces\":[{\"oil_card_type\":1,\"handle_province_id\":110000,"
                + "\"handle_price\":\"30\",\"handle_express\":[{\"express_province_name\":\"北京\"}]}]}}}");
        assertEquals("a|b", areas.getResult().getPriceandtips().getTips());
        AreasPriceBean.ResultBean.PriceandtipsBean.AreaspircesBean area = areas.getResult().getPriceandtips().getAreaspirces().get(0);
        // The province id, the price and the size of the express list are joined, so one assertion
        // checks a number, a string and a nested array.
        assertEquals("110000 30 1", area.getHandle_province_id() + " " + area.getHandle_price() + " " + area.getHandle_express().size());
    }

    /** The order answers (pay status, top-up order) and their data checkers. */
    @Test
    public void orderParsersAndDataCheckers() throws Exception {
        OilQueryOrderStatusServant statusServant = new OilQueryOrderStatusServant();
        OilQueryOrderStatusEntity paid = statusServant.parseData(
                "{\"returncode\":0,\"result\":{\"ordernum\":\"A1\",\"orderstatename\":\"已支付\",\"paystate\":1}}");
        assertEquals("A1 已支付 1", paid.getOrdernum() + " " + paid.getOrderstatename() + " " + paid.getPaystate());
        // The pay-status parser must never return null. For each of the shared bad inputs, and for
        // a paystate given as a string, it yields an entity with paystate 0 and no order number.
        for (String partial : new String[]{EMPTY, BAD, BARE, NOT_OBJECT, "{\"result\":{\"paystate\":\"paid\"}}"}) {
            OilQueryOrderStatusEntity e = statusServant.parseData(partial);
            assertEquals(partial, 0, e.getPaystate());
            assertNull(partial, e.getOrdernum());
        }

        OnlineRefuelingOrderServant orderServant = new OnlineRefuelingOrderServant();
        OilRefuelingOrderResultBean order = orderServant.parseData(
                "{\"returncode\":0,\"message\":\"\",\"result\":{\"ordernum\":\"B2\",\"paypageurl\":\"http://h/pay/B2\"}}");
        assertEquals("B2 http://h/pay/B2", order.getOrdernum() + " " + order.getPaypageurl());
        OilRefuelingOrderResultBean mistyped = orderServant.parseData(NOT_OBJECT); // status kept, no order
        assertEquals("3 m null", mistyped.getReturncode() + " " + mistyped.getMessage() + " " + mistyped.getOrdernum());
        // A missing, truncated or empty answer still yields a bean with a zero status and null
        // text fields, unlike the Gson parsers above, which return null.
        for (String partial : new String[]{EMPTY, BAD, BARE}) {
            OilRefuelingOrderResultBean e = orderServant.parseData(partial);
            assertEquals(0, e.getReturncode());
            assertNull(e.getMessage());
            assertNull(e.getPaypageurl());
        }

        // The checkers of all three servants must behave the same way. Success means only that
        // returncode and message are both present with usable types, so returncode 4 still passes
        // and its code and message are passed on.
        for (IDataChecker checker : new IDataChecker[]{new CreateOrderServant().getDataChecker(),
                orderServant.getDataChecker(), new QueryOilCardInfoServant().getDataChecker()}) {
            CheckerResult ok = checker.checkData("{\"returncode\":4,\"message\":\"重复\"}");
            assertEquals("true 4 重复", ok.success + " " + ok.code + " " + ok.message);
            // A missing message, a non-numeric returncode, or any of the shared bad inputs must
            // fail with code -1.
            for (String bad : new String[]{EMPTY, BAD, BARE, "{\"returncode\":0}", "{\"returncode\":\"x\",\"message\":\"\"}"}) {
                CheckerResult r = checker.checkData(bad);
                assertFalse(bad, r.success);
                assertEquals(bad, -1, r.code);
            }
        }
    }

    /** The coupon list answer: never null; tickets without a uniqueid dropped; a bad part stops the parse there. */
    @Test
    public void couponListParser() throws Exception {
        QueryOilCouponListServant servant = new QueryOilCouponListServant();
        // The second ticket has no uniqueid and must be dropped, which leaves one ticket from the
        // two given.
        OilCouponListResultBean full = servant.parseData("{\"returncode\":0,\"result\":{\"ticketavailablecount\":23,"
                + "\"ticketnotavailablecount\":5,\"isloadmore\":true,\"tickets\":[" + TICKET + ",{\"ticketprice\":\"9\"}]}}");
        assertEquals(23, full.getTicketavailablecount());
        assertEquals(5, full.getTicketnotavailablecount());
        assertTrue(full.getIsloadmore());
        assertEquals(1, full.getTickets().size());
        assertTicket(full.getTickets().get(0));

        // The counts and load-more flag that come before the bad tickets value are kept, and
        // tickets stays null. This shows that the parse stops at the bad part rather than
        // discarding everything.
        OilCouponListResultBean cut = servant.parseData("{\"result\":{\"ticketavailablecount\":7,\"isloadmore\":true,\"tickets\":\"x\"}}");
        assertEquals(7, cut.getTicketavailablecount());
        assertTrue(cut.getIsloadmore());
        assertNull(cut.getTickets());
        // Each malformed input gives a non-null bean with zero counts, a false load-more flag and
        // no ticket list.
        for (String partial : new String[]{EMPTY, BAD, BARE, NOT_OBJECT}) {
            OilCouponListResultBean e = servant.parseData(partial);
            assertEquals(0, e.getTicketavailablecount());
            assertFalse(e.getIsloadmore());
            assertNull(e.getTickets());
        }
    }

    /** The top-up page answer: never null; a bad section ends the parse, keeping what came before. */
    @Test
    public void refuelingPageParser() throws Exception {
        QueryOilOnlineRefuelingInfoServant servant = new QueryOilOnlineRefuelingInfoServant();
        // The head (banners and default card) and the tail (the URLs, hotline and price) are
        // shared between the full answer and the cut answer. Only the product section between them
        // changes.
        String head = "{\"returncode\":0,\"result\":{\"bannerimg\":[{\"imageurl\":\"http://h/b.jpg\",\"link\":\"http://h/x\",\"id\":\"7\"},{}],"
                + "\"defaultoilcard\":{\"cardnum\":\"1000113100001111\",\"cardtype\":\"1\",\"default_card\":true},";
        String tail = "\"serviceagreementurl\":\"http://h/agree\",\"consumerhotline\":\"400-1\",\"defaultprice\":\"500\",\"orderurl\":\"http://h/o\"}}";
        OilOnlineRefuelingPageBean page = servant.parseData(head + "\"product\":[{\"SellPrice\":\"495\",\"ProductName\":\"中石化500\","
                + "\"goods_code\":\"S500\",\"OriginalPrice\":\"500\",\"type\":\"1\",\"couponInfo\":{\"ticketavailablecount\":23,"
                + "\"ticketnotavailablecount\":5,\"tickets\":[" + TICKET + ",{}]}},{\"SellPrice\":\"99\",\"couponInfo\":{\"tickets\":[]}}],"
                + tail);
        BannerEntity banner = page.getmBannerEntityList().get(0);
        assertEquals("http://h/b.jpg http://h/x 7", banner.getBannerImgUrl() + " " + banner.getUrl() + " " + banner.getId());
        assertNull(page.getmBannerEntityList().get(1).getBannerImgUrl()); // a banner without keys is still added
        assertEquals("1000113100001111", page.getmDefaultOilCard().getCardnum());
        assertTrue(page.getmDefaultOilCard().isDefault_card());
        OilSellProductBean product = page.getmOilSellProductList().get(0);
        assertEquals("495 500 S500 1 23 5", String.join(" ", product.getSellPrice(), product.getOriginalPrice(), product.getGoods_code(),
                product.getType(), "" + product.getCouponInfo().getTicketavailablecount(), "" + product.getCouponInfo().getTicketnotavailablecount()));
        // Unlike the coupon list parser, this parser keeps a ticket with no uniqueid, so the empty
        // second ticket counts and the total is 2.
        assertEquals(2, product.getCouponInfo().getTickets().getTicketList().size()); // uniqueid 0 kept here
        assertTicket(product.getCouponInfo().getTickets().getTicketList().get(0));
        assertNull(page.getmOilSellProductList().get(1).getCouponInfo().getTickets()); // empty tickets: unset
        assertEquals("http://h/agree 400-1 500 http://h/o", String.join(" ", page.getServiceagreementurl(),
                page.getConsumerhotline(), page.getDefaultprice(), page.getOrderurl()));

        // A product whose couponInfo is a string ends the parse at that point. Banners and the
        // default card read before it survive, while the products and every tail field are lost.
        OilOnlineRefuelingPageBean cut = servant.parseData(head + "\"product\":[{\"couponInfo\":\"x\"}]," + tail);
        assertEquals(2, cut.getmBannerEntityList().size());
        assertNotNull(cut.getmDefaultOilCard());
        assertNull(cut.getmOilSellProductList());
        // Unread string fields default to the empty string here, not to null as in the Gson-parsed
        // beans.
        assertEquals("", cut.getServiceagreementurl());
        for (String partial : new String[]{EMPTY, BAD, BARE, NOT_OBJECT}) {
            OilOnlineRefuelingPageBean e = servant.parseData(partial);
            assertNull(e.getmBannerEntityList());
            assertNull(e.getmDefaultOilCard());
            assertEquals("", e.getConsumerhotline());
        }
    }

    /**
     * One fully populated ticket shared by the coupon list test and the top-up page test, so
     * assertTicket can check the same values in both.
     */
    private static final String TICKET = "{\"uniqueid\":1013,\"ticketprice\":\"30\",\"ticketquota\":\"500\","
            + "\"ticketstarttime\":\"2024.01.01\",\"ticketendtime\":\"2024.01.31\",\"ticketinfo\":\"满500元可用\",\"tickettype\":\"1\"}";

    /**
     * The text fields are joined in a fixed order with "|", so one assertion reports every field
     * that differs.
     */
    private static void assertTicket(OilCouponTicketBean t) {
        assertEquals(1013, t.getUniqueid());
        assertEquals("30|500|2024.01.01|2024.01.31|满500元可用|1", String.join("|", t.getTicketprice(), t.getTicketquota(),
                t.getTicketstarttime(), t.getTicketendtime(), t.getTicketinfo(), t.getTickettype()));
    }

    /**
     * Reads the five number cells in display order and joins their text with "|". Hidden cells are
     * included, which lets a test see leftover text.
     */
    private static String cells(OilCardNumTextView view) {
        int[] ids = {R.id.oil_card_num_text_0_4, R.id.oil_card_num_text_5_8, R.id.oil_card_num_text_9_12,
                R.id.oil_card_num_text_13_16, R.id.oil_card_num_text_17_19};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) view.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /**
     * The digest is read as a positive BigInteger with signum 1. Formatting it with %032x restores
     * leading zeros and gives lower-case hex, which the signature must match exactly.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
