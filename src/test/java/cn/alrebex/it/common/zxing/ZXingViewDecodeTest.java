/*
 * Writes a picture to a temporary PNG, hands its path to the scanner view set to two-dimensional
 * codes, and waits until the delegate answers. The delegate copies the decoded text and the camera
 * flag into fields that the tests then check. A generated QR code must decode to exactly the text
 * it encodes, and a blank white picture must give a null result; both are reported as not from the
 * camera. Native graphics mode makes the bitmaps hold real pixels, so the code survives the PNG
 * round trip.
 */
package cn.alrebex.it.common.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import cn.alrebex.it.common.zxing.core.BarcodeType;
import cn.alrebex.it.common.zxing.view.QRCodeView;
import cn.alrebex.it.common.zxing.view.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A code in a picked picture is read by the scanner view the scan screens use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZXingViewDecodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null when nothing decodes, so on its own it cannot tell whether the delegate has run
     * yet.
     */
    private String result;
    /**
     * Null until the delegate runs, so decode polls it as the sign that an answer has arrived.
     */
    private Boolean fromCamera;

    @Test
    public void qrCodeInImageFileDecodesToItsText() throws Exception {
        String text = "https://pile.example/charge?smartChargingNum=12345678";
        assertEquals(text, decode(writeImage(qrBitmap(text))));
        // A decode from a file is reported with the camera flag false.
        assertFalse(fromCamera);
    }

    @Test
    public void imageWithoutCodeGivesNoResult() throws Exception {
        // 300 by 300 pixels, all white, so there is no code to find.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals(null, decode(writeImage(blank)));
        assertFalse(fromCamera);
    }

    /**
     * Returns the text the view reported for the file at path, or null if it reported none; it
     * fails the test if no answer comes within the polling limit.
     */
    private String decode(String path) throws InterruptedException {
        ZXingView view = new ZXingView(RuntimeEnvironment.getApplication());
        view.setType(BarcodeType.TWO_DIMENSION, null);
        view.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String text, boolean camera) {
                result = text;
                fromCamera = camera;
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
            }
        });
        view.decodeQRCode(path);
        // Up to 500 rounds of about 10 ms each, roughly five seconds. Each round runs the main
        // looper's queued work, so a delegate call posted there is delivered.
        for (int i = 0; i < 500 && fromCamera == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the decoder", fromCamera != null);
        view.destroy();
        return result;
    }

    /**
     * Encodes the text with ZXing into a 400 by 400 matrix and paints one pixel per entry: black
     * where the entry is set, white elsewhere.
     */
    private static Bitmap qrBitmap(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored and every pixel is kept. The folder rule
     * deletes the file after the test, and newFile would fail if this were called twice in one
     * test.
     */
    private String writeImage(Bitmap bitmap) throws Exception {
        File file = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
