/*
 * Drives the pile lookup screens under Robolectric against the shared stub server. The scanner
 * screen is fed an album picture holding a QR code, and the query page is fed a typed pile number
 * and a scanned code of another kind. Native graphics mode makes the generated bitmap real pixels,
 * so the PNG written to disk can be decoded. The paused looper runs queued work only when a test
 * idles it, and each opened screen is found by popping the application's queue of started
 * activities.
 */
package com.hd.smartCharge.ui.charge;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.alrebex.it.common.zxing.view.InputCodeView;
import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.activity.ChargeQueryPileActivity;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan: a picture picked from the album holding the QR code of a pile number leads to that pile's
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeScanTest {

    /**
     * The scanner is named only by this string; the test loads its class by reflection before
     * building it.
     */
    private static final String SCANNER = "com.hd.smartCharge.ui.charge.activity.ChargeQueryCodeActivity";

    /**
     * Holds the generated QR picture; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @BeforeClass
    public static void startServer() {
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        // The read-storage permission is granted before any screen starts, since the picked
        // picture is a plain file on disk.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StubServer server = StubServer.shared();
        // Gives "136" plus eight digits in 10000000 to 18999998. Each test signs a new user in at
        // the server and stores that token as the app's login.
        String phone = "136" + (10000000 + (int) (Math.random() * 8999999));
        StubState.User user = server.state().signIn(phone, server.state().issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    /**
     * Encodes the text as a 400 by 400 QR matrix, paints each module black or white one pixel at a
     * time, and writes the result as a PNG. The file name is fixed, so this can run only once per
     * test: TemporaryFolder refuses a name that already exists.
     */
    private String qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = folder.newFile("pile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the written pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void albumPictureOfAPileCodeOpensThePile() throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(SCANNER);
        // The extra qr_code_need_query is true, and setup runs the screen up to resumed before the
        // click.
        Activity scanner = Robolectric.buildActivity(cls,
                new Intent().setClassName(app, SCANNER).putExtra("qr_code_need_query", true)).setup().get();
        // the title bar's picture button opens the album
        scanner.findViewById(R.id.base_ui_right).performClick();
        ShadowActivity shadow = shadowOf(scanner);
        // Pops the album request from the scanner's own for-result queue; its intent is needed to
        // deliver the picked result back.
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertNotNull(album);
        // the album is the first screen started; what follows the pick comes after it
        assertEquals(album.intent, shadowOf(app).getNextStartedActivity());
        // A one-element list holding the absolute path of the generated picture.
        ArrayList<String> picked = new ArrayList<>();
        // The QR text carries the pile number in its smartChargingNum query parameter; the confirm
        // screen must receive that number as pileNo.
        picked.add(qrImage("https://pile.example/charge?smartChargingNum=10000001"));
        // Delivers the pick as RESULT_OK, with the path list under image_select_result.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_select_result", picked));
        // Allows up to 1000 rounds of 20 ms, about 20 s.
        assertOpensPile10000001(1000);
    }

    /** Within tries rounds of 20 ms, the next screen started is pile 10000001's confirm screen. */
    private void assertOpensPile10000001(int tries) throws InterruptedException {
        Intent next = null;
        // Each round sleeps, runs 20 ms of main looper, then pops the next started screen. The
        // loop stops at the first screen found, so any other screen started first would fail the
        // checks below.
        for (int i = 0; i < tries && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(app).getNextStartedActivity();
        }
        // A null here means the tries ran out with nothing started.
        assertTrue("no screen was opened", next != null);
        assertEquals("com.hd.smartCharge.ui.charge.activity.ChargeConfirmActivity", next.getComponent().getClassName());
        assertEquals("10000001", next.getStringExtra("pileNo"));
    }

    @Test
    public void pileNumberTypedOnTheQueryPageOpensThePile() throws Exception {
        Activity page = Robolectric.buildActivity(ChargeQueryPileActivity.class,
                new Intent(app, ChargeQueryPileActivity.class).putExtra("qr_code_need_query", true)).setup().get();
        // the mode switch shows the number input in place of the scan box
        page.findViewById(R.id.layout_qr_code_mode).performClick();
        ((InputCodeView) page.findViewById(R.id.inputCodeView)).getEditText().setText("10000001");
        // Clicking next with the typed number must reach the confirm screen within 500 rounds,
        // about 10 s.
        page.findViewById(R.id.created_next).performClick();
        assertOpensPile10000001(500);
    }

    @Test
    public void aScannedContactCodeOnTheQueryPageOpensNoPile() {
        ChargeQueryPileActivity page = Robolectric.buildActivity(ChargeQueryPileActivity.class,
                new Intent(app, ChargeQueryPileActivity.class).putExtra("qr_code_need_query", true)).setup().get();
        // Feeds scanned text that is not a pile link straight into the success callback, without a
        // camera.
        page.onScanQRCodeSuccess("mailto:someone@example.com", true);
        // Runs everything queued on the main looper; afterwards nothing may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
