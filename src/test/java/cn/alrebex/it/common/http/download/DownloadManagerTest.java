/*
 * One Robolectric test of resumed downloads: it serves a 1000-byte object from the stub server,
 * downloads it whole, cuts the saved file to 300 bytes and downloads again. The Listener keeps the
 * completion code and the last progress value, and await pumps the main looper until a code
 * arrives. The route records each request's Range header so the test can check that the second
 * download asked only for the missing bytes.
 */
package cn.alrebex.it.common.http.download;

import android.app.Application;
import android.os.Looper;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.Downloadable;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import com.hd.stub.ObjectStoreRoutes;
import com.hd.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    static class Listener implements DownloadListener {
        /**
         * Stays -1 until onComplete runs; await loops on it.
         */
        int code = -1;
        int lastProcess;

        @Override public void onStart() {
        }

        @Override public void onProgress(Downloadable downloadable) {
            lastProcess = downloadable.getProcess();
        }

        @Override public void onComplete(int code, String message) {
            this.code = code;
        }
    }

    private static void await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 250 && listener.code == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("download finished", listener.code != -1);
    }

    @Test
    public void aBrokenOffDownloadResumesFromTheFileEndToTheLastByte() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.shared();
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            // Values wrap modulo 256, so i = 40 gives 280 and stores 24; the varied bytes make a
            // chunk written at the wrong offset change the compared content.
            data[i] = (byte) (i * 7);
        }
        ObjectStoreRoutes.put(server.state(), "files/invoice.pdf", data);
        List<String> ranges = new CopyOnWriteArrayList<>();
        server.get("files/invoice.pdf", request -> {
            // String.valueOf records a request with no Range header as the text null.
            ranges.add(String.valueOf(request.header("Range")));
            return ObjectStoreRoutes.read(request);
        });
        String url = server.baseUrl() + "files/invoice.pdf";
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "invoice_temp.pdf");

        Listener first = new Listener();
        DownloadManager.getInstance().download(url, file.getName(), dir.getAbsolutePath(), first);
        await(first);
        assertEquals(200, first.code);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Keeping only the first 300 bytes imitates a download broken off partway.
            raf.setLength(300);
        }
        ranges.clear();
        Listener second = new Listener();
        DownloadManager.getInstance().download(url, file.getName(), dir.getAbsolutePath(), second);
        await(second);

        assertEquals(200, second.code);
        assertEquals(100, second.lastProcess);
        // With bytes 0 to 299 on disk, the resumed request must start at 300 and run to 999, the
        // inclusive last index of the 1000 bytes.
        assertEquals("bytes=300-999", ranges.get(ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }
}
