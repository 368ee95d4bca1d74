/*
 * Follows a user's own chat QR code from the profile tab to another user's add-friend screen. The
 * first sign-in opens the QR screen and checks its number and name. The picture is then fetched
 * from the backend and decoded with ZXing to the chat code. A second sign-in replaces the first in
 * the shared chat client and preferences, feeds that code to the scanner and expects the
 * friend-request screen for the first user.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** My chat QR code, scanned by another user on the add-friend screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatQRCodeTest {

    @Test
    public void myChatCodeIsARealQrThatAnotherUserScansToAddMe() throws Exception {
        BackendServer server = Servers.backend();
        ChatSession.signIn(server, "13900000571");
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        chat.findViewById(R.id.btn_my).performClick();
        chat.findViewById(R.id.em_chat_person_detail_qrcode).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMQRCode.class.getName(), show.getComponent().getClassName());
        IMQRCode qr = Robolectric.buildActivity(IMQRCode.class, show).setup().get();
        View screen = qr.getWindow().getDecorView();
        assertEquals("80000571", text(screen, R.id.im_qrcode_account_num));
        assertEquals("小杨", text(screen, R.id.im_qrcode_name));

        // the picture the screen shows (ip + encode/2/ + my chat code) is a QR code of my user id
        BufferedImage image = ImageIO.read(new URL(OkHttpClientManager.ip + "encode/2/80000571"));
        // getRGB with the width as scan size returns width times height ARGB pixels in row order,
        // the layout RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // QRCodeReader throws when it finds no code, so a picture that is not a QR code fails the
        // test here rather than at the assertion.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("c571", code);

        // 朱二 scans it on the add-friend screen, which opens the request to me
        ChatSession.signIn(server, "13900000572");
        ChatAddFriend add = Robolectric.buildActivity(ChatAddFriend.class).setup().get();
        // Set before the click so the capture screen built below returns this text as its scan
        // result.
        CaptureActivity.nextScan = code;
        add.findViewById(R.id.em_add_friend_scan).performClick();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // The same intent also sits in the plain started queue; taking it here leaves the verify
        // screen as the next one read below.
        assertEquals(scan, shadowOf(add).getNextStartedActivity());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(add).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The decoded text c571 is not the account number 80000571, so the screen resolves it
        // before opening the verify screen; peek waits for that without taking the intent.
        Servers.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent verify = shadowOf(add).getNextStartedActivity();
        assertEquals(ChatAddFriendVerify.class.getName(), verify.getComponent().getClassName());
        assertEquals("80000571", verify.getStringExtra("mxCode"));
    }
}
