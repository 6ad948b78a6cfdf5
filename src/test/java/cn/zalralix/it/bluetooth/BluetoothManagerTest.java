/*
 * Drives the Bluetooth manager end to end against a PileStandIn installed for each test under a
 * fixed MAC. It covers search, connect with service discovery, enabling notifications, an
 * encrypted framed write and its reply, a dropped link, a pairing pin, and a search that first
 * switches the adapter on. Callbacks append to a shared events list or local lists, and each step
 * is followed by idling the main looper so queued callbacks run before the asserts. setUp installs
 * the device and initialises the manager; tearDown destroys the manager.
 */
package cn.zalralix.it.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.zalralix.it.bluetooth.callback.ResponseCallback;
import cn.zalralix.it.bluetooth.config.RequestConfig;
import cn.zalralix.it.bluetooth.config.response.OperationCallback;
import cn.zalralix.it.bluetooth.connect.options.BleConnectOptions;
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback;
import cn.zalralix.it.bluetooth.connect.response.NotifyCallback;
import cn.zalralix.it.bluetooth.model.BleResponse;
import cn.zalralix.it.bluetooth.request.BleRequest;
import cn.zalralix.it.bluetooth.search.BleDevice;
import cn.zalralix.it.bluetooth.utils.PacketEncoder;

import com.hd.smartCharge.base.util.AesCipher;
import com.hd.stub.ble.PileStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothManagerTest {
    /**
     * The address the PileStandIn is installed under and that every connect and request targets.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private static final byte[] KEY = "BLE_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8);

    /** The app's frame codec: AES/ECB/PKCS5 under the placeholder key. */
    private final ResponseCallback aes = new ResponseCallback() {
        @Override
        public byte[] encode(byte[] srcData) {
            return AesCipher.encrypt(srcData, KEY, "AES/ECB/PKCS5Padding", null);
        }

        @Override
        public byte[] decode(byte[] data) {
            // Drops the first two bytes (the 0xEE head and the length) and the last two (the CRC)
            // before decrypting. This matches the frame layout PacketEncoder builds.
            return AesCipher.decrypt(Arrays.copyOfRange(data, 2, data.length - 2), KEY, "AES/ECB/PKCS5Padding", null);
        }
    };

    /**
     * Taken from getInstance rather than constructed, so tearDown destroys it after each test.
     */
    private final BluetoothManager manager = BluetoothManager.getInstance();
    private PileStandIn pile;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Installs the device with pile number 12345678, which later appears in the advertised
        // name and in the query bytes.
        pile = PileStandIn.install(MAC, "12345678", "测试充电站", "A01", 10000);
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    /**
     * Runs everything queued on the main looper; the callbacks the asserts depend on are delivered
     * there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Connects with a 20 s timeout and one retry. It records each status and response code as
     * text, followed by the response object, so a test can read them in order.
     */
    private void connect() {
        manager.connect(MAC, new BleConnectCallback() {
            @Override
            public void onStatusChanged(int status) {
                events.add("status " + status);
            }

            @Override
            public void onResponse(int code, BleResponse response, int status) {
                events.add("response " + code);
                events.add(response);
            }
        }, new BleConnectOptions.Builder().setConnectTimeout(20000).setConnectRetry(1).build());
        idle();
    }

    @Test
    public void searchConnectDiscoverWriteAndHearTheReply() {
        // Searches in one 5000 ms phase and collects every device reported.
        List<BleDevice> found = new ArrayList<>();
        manager.connectWithConfig(new OperationCallback() {
            public void onState(int state) { }
            public void onDiscoverDevices() { }
            public void onStopDiscover() { }
            public void onTimeout() { }
            public void onDeviceDiscovered(BleDevice device) {
                found.add(device);
            }
        }, new RequestConfig.RequestConfigBuilder().addSinglePhase(5000).build());
        idle();
        assertEquals(1, found.size());
        // The name is "HD" followed by the pile number passed to install.
        assertEquals("HD12345678", found.get(0).getName());

        connect();
        // The first two events come from onStatusChanged and onResponse; index 2 holds the
        // response object itself.
        assertEquals(Arrays.asList("status 16", "response 0"), events.subList(0, 2));
        BleResponse response = (BleResponse) events.get(2);
        assertNotNull(response);
        assertEquals(PileStandIn.SERVICE, ((BluetoothGattService) response.getServices().get(0)).getUuid());

        // Appends each notification's bytes in arrival order, so a reply that comes in pieces ends
        // up as one frame.
        ByteArrayOutputStream notified = new ByteArrayOutputStream();
        manager.enableNotificationWithCallback(MAC, PileStandIn.SERVICE, PileStandIn.NOTIFY, new NotifyCallback() {
            @Override
            public void onResult(int code) {
                events.add("notify " + code);
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value, int code) {
                notified.write(value, 0, value.length);
            }
        });
        // 41 bytes: byte 0 is 1, bytes 1 to 32 are 'T', and bytes 33 to 40 are the ASCII pile
        // number (1 + 32 + 8 = 41).
        byte[] query = new byte[41];
        query[0] = 1;
        Arrays.fill(query, 1, 33, (byte) 'T');
        System.arraycopy("12345678".getBytes(StandardCharsets.US_ASCII), 0, query, 33, 8);
        // The request is framed and encrypted with the aes codec; its callback records the result
        // code and the length actually written.
        manager.sendRequest(new BleRequest(query, MAC, PileStandIn.SERVICE, PileStandIn.WRITE, true, 1,
                (code, value, status) -> events.add("write " + code + " " + value.length)), aes);
        idle();

        assertTrue(events.contains("notify 0"));
        // 52 bytes written: PKCS5 pads the 41-byte query to the next multiple of 16, which is 48,
        // and the head, length and two CRC bytes add 4.
        assertTrue(events.contains("write 0 52"));
        byte[] frame = notified.toByteArray();
        // The reply frame keeps the same layout: a 0xEE head, a length byte four less than the
        // total, and a CRC low byte over everything but the last two bytes.
        assertEquals((byte) 0xEE, frame[0]);
        assertEquals((frame[1] & 0xFF) + 4, frame.length);
        assertEquals((byte) PacketEncoder.crc16(frame, frame.length - 2), frame[frame.length - 2]);
        byte[] reply = aes.decode(frame);
        assertArrayEquals(new byte[]{1, 0}, Arrays.copyOf(reply, 2));
        assertEquals(70000, java.nio.ByteBuffer.wrap(reply, 6, 4).getInt());      // rated power 7 kW in tenths of a watt
    }

    @Test
    public void aDroppedLinkTellsTheConnectionListeners() {
        // The listener is added after connecting, so it only hears the change caused by the drop.
        connect();
        List<Boolean> changes = new ArrayList<>();
        BluetoothManager.ConnectionStateListener listener = changes::add;
        manager.addListener(listener);

        pile.dropConnection();
        idle();

        // One drop gives exactly one change, false.
        assertEquals(Arrays.asList(false), changes);
        manager.removeListener(listener);
    }

    @Test
    public void aPairingRequestPassesItsPinToTheLatestConnect() {
        List<Integer> pins = new ArrayList<>();
        // Connects with null options; the callback only records pins.
        manager.connect(MAC, new BleConnectCallback() {
            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onResponse(int code, BleResponse response, int status) {
            }

            @Override
            public void onPairingPin(int pin) {
                pins.add(pin);
            }
        }, null);

        // The pairing-request broadcast carries key 123456, and the manager must hand it to the
        // callback of the connect just made.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 123456));
        idle();

        assertEquals(Arrays.asList(123456), pins);
    }

    @Test
    public void aSearchWithTheAdapterOffSwitchesItOnAndSearchesOnceItIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter starts off, so the search below must first switch it on.
        shadowOf(adapter).setEnabled(false);
        List<BleDevice> found = new ArrayList<>();

        manager.connect(new OperationCallback() {
            public void onState(int state) { }
            public void onDiscoverDevices() { }
            public void onStopDiscover() { }
            public void onTimeout() { }
            public void onDeviceDiscovered(BleDevice device) {
                found.add(device);
            }
        });
        // After the first idle the adapter is on, but no device has been reported yet.
        idle();
        assertTrue(adapter.isEnabled());
        assertTrue(found.isEmpty());

        // Advancing simulated time by three seconds runs the delayed search, which then finds the
        // one installed device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, found.size());
    }
}
