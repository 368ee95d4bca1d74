// Stand-in (stubs/) for the backend's coupon payment endpoints: the coupons of an agency, who is a consultant, the
// orders made for Alipay, WeChat and UnionPay (stored unpaid; a UnionPay order becomes paid only when paySUCCESSYL
// confirms it), the QR code picture of a scan-to-pay order, and the paid coupons of a user or of a consultant.
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

class PayApi implements BackendServer.Module {

    static final String ORDERS = "payOrders";
    private static final String PARTNER_ID = "1000000001";
    private static final int QR_SIZE = 300;

    private final String base = "http://127.0.0.1:" + System.getProperty("ibroker.port", "18080") + "/";

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;
        server.on("couponList", request -> {
            List<JsonObject> rows = store.find("coupons", row -> Store.str(row, "companyId").equals(request.get("companyId"))
                    && (request.get("couponType").isEmpty() || Store.str(row, "couponType").equals(request.get("couponType"))));
            return BackendServer.Reply.ok(Store.page(rows, 0, rows.size()));
        });
        server.on("isConsultant", request -> {
            List<JsonObject> rows = store.find("consultants", row -> Store.str(row, "phone").equals(request.get("userPhone"))
                    && Store.str(row, "companyId").equals(request.get("companyId")));
            return rows.isEmpty() ? BackendServer.Reply.fail("您不是该楼盘的置业顾问") : BackendServer.Reply.ok(BackendServer.str("1"));
        });
        server.on("isConsultant2", request -> store.first("consultants", "phone", request.get("userPhone")) == null
                ? BackendServer.Reply.fail("您不是置业顾问") : BackendServer.Reply.ok(BackendServer.str("1")));
        server.on("orderZFB", request -> {
            JsonObject coupon = store.first("coupons", "id", request.get("couponId"));
            if (coupon == null || request.get("userPhone").isEmpty()) {
                return BackendServer.Reply.fail("下单失败");
            }
            JsonObject order = order(store, request, coupon, "zfb", "支付宝支付");
            if (!"APP".equals(request.get("tradeType"))) {
                // The code address is made up here from the order number; Alipay issues it in its
                // precreate answer.
                order.addProperty("codeUrl", "https://qr.alipay.com/" + Store.str(order, "out_trade_no"));
                order.addProperty("qRCode", qrAddress(order));
            }
            return BackendServer.Reply.ok(order);
        });
        server.on("orderWX", request -> {
            JsonObject coupon = store.first("coupons", "id", request.get("couponId"));
            if (coupon == null || request.get("userPhone").isEmpty()) {
                return BackendServer.Reply.fail("下单失败");
            }
            JsonObject order = order(store, request, coupon, "wx", "微信支付");
            String prepayId = "wx" + Store.str(order, "out_trade_no");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            order.addProperty("partnerid", PARTNER_ID);
            order.addProperty("prepayid", prepayId);
            order.addProperty("noncestr", nonce);
            order.addProperty("timestamp", timestamp);
            // The sign here is the upper-case MD5 of the partner id, prepay id, nonce and
            // timestamp run together. WeChat Pay instead signs the key=value pairs, sorted by key,
            // with the merchant's API key.
            order.addProperty("sign", md5(PARTNER_ID + prepayId + nonce + timestamp));
            if ("NATIVE".equals(request.get("tradeType"))) {
                order.addProperty("codeUrl", "weixin://wxpay/bizpayurl?pr=" + prepayId);
                order.addProperty("qRCode", URLEncoder.encode(qrAddress(order), StandardCharsets.UTF_8));
            }
            return BackendServer.Reply.ok(order);
        });
        server.on("orderYL", request -> {
            JsonObject coupon = store.first("coupons", "id", request.get("couponId"));
            if (coupon == null || request.get("userPhone").isEmpty()) {
                return BackendServer.Reply.fail("下单失败");
            }
            JsonObject order = order(store, request, coupon, "yl", "银联支付");
            order.addProperty("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.str(order, "id"));
            return BackendServer.Reply.ok(tn(Store.str(order, "tn")));
        });
        server.on("paySUCCESSYL", request -> {
            JsonObject order = request.get("tn").isEmpty() ? null : store.first(ORDERS, "tn", request.get("tn"));
            if (order == null) {
                return BackendServer.Reply.fail("订单不存在");
            }
            if (!"1".equals(Store.str(order, "state"))) {
                order.addProperty("state", "1");
                order.addProperty("paySuccessTime", Store.now());
            }
            return BackendServer.Reply.ok(order);
        });
        server.on("payQRCode", request -> {
            JsonObject order = request.get("out_trade_no").isEmpty() ? null
                    : store.first(ORDERS, "out_trade_no", request.get("out_trade_no"));
            byte[] png = order == null || Store.str(order, "codeUrl").isEmpty() ? null : png(Store.str(order, "codeUrl"));
            return png == null ? BackendServer.Reply.fail("二维码不存在") : BackendServer.Reply.bytes(png, "image/png");
        });
        server.on("myOrder", request -> {
            final String who = "1".equals(request.get("userType")) ? "userPhone" : "consultantPhone";
            List<JsonObject> rows = store.find(ORDERS, row -> "1".equals(Store.str(row, "state"))
                    && Store.str(row, who).equals(request.get("phone")));
            Collections.reverse(rows);
            return BackendServer.Reply.ok(Store.page(rows, 0, rows.size()));
        });
    }

    /** Stores a new unpaid order for the coupon, with what the app sent. */
    private static JsonObject order(Store store, BackendServer.Request request, JsonObject coupon, String payType,
                                    String payName) {
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId());
        order.addProperty("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.str(order, "id"));
        order.addProperty("couponId", Store.str(coupon, "id"));
        order.addProperty("subject", Store.str(coupon, "companyName") + Store.str(coupon, "houseTypeName") + "抵用券");
        order.addProperty("body", Store.str(coupon, "coupon2"));
        order.addProperty("price", Store.str(coupon, "price"));
        order.addProperty("total_amount", Store.str(coupon, "price"));
        order.addProperty("userPhone", request.get("userPhone"));
        order.addProperty("userName", request.get("userName"));
        order.addProperty("userGender", request.get("userGender"));
        order.addProperty("consultantPhone", request.get("consultantPhone"));
        order.addProperty("tradeType", request.get("tradeType"));
        order.addProperty("payType", payType);
        order.addProperty("orderTypeStr", payName);
        order.addProperty("state", "0");
        order.addProperty("paySuccessTime", "");
        return store.insert(ORDERS, order);
    }

    private String qrAddress(JsonObject order) {
        return base + "payQRCode?out_trade_no=" + Store.str(order, "out_trade_no");
    }

    /** The QR code of text as a black and white PNG (also the chat QR pictures of ChatApi). */
    static byte[] png(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            BufferedImage image = new BufferedImage(QR_SIZE, QR_SIZE, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject tn(String value) {
        JsonObject result = new JsonObject();
        result.addProperty("tn", value);
        return result;
    }
}
