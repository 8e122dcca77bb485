/*
 * Exercises PenManager under Robolectric against StandInPen, whose adapter shadow is installed for
 * every test unless a test names another. Each test starts the manager with a recording listener
 * and per-test settings, makes the pen connect or hold data, and waits for the callbacks that
 * follow. Every callback of IPenAccessListener, and of the data listener added on handleData,
 * lands in one queue as {method name, args...}. await() takes events from that queue in order and
 * drops the ones it is not waiting for. handleData also stores the IPenData in the data field,
 * which the tests then read, delete or cancel.
 */
package com.milador.live.penaccess.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milador.live.penaccess.responseobjects.Notification;

import com.milador.live.bluetooth.protocol.PenSerialNumber;
import com.milador.live.stub.StandInPen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPen.Adapter.class)
public class PenManagerTest {

	/**
	 * Puts 123 in the upper 32 bits and 4567 in the lower, which is 528280981975; PenSerialNumber
	 * turns it into the serial checked later.
	 */
	private static final long PEN_ID = (123L << 32) + 4567;

	/**
	 * Callbacks may arrive on other threads; a blocking queue lets await() wait for them with a
	 * timeout.
	 */
	private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	private final PenManager manager = new PenManager();
	/**
	 * Set by the recorder on each handleData, so it always holds the latest transfer.
	 */
	private IPenData data;

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void tearDown() {
		// Stopped after every test, so nothing the manager started runs on into the next test.
		manager.stop();
	}

	/** Records every callback of the given interface as {name, args...}. */
	private <T> T recorder(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			// Slot 0 holds the method name, so a call with n arguments gives n+1 slots; Proxy
			// passes null args for methods without arguments.
			Object[] event = new Object[(args == null ? 0 : args.length) + 1];
			event[0] = m.getName();
			if (args != null) {
				System.arraycopy(args, 0, event, 1, args.length);
			}
			if (m.getName().equals("handleData")) {
				// As the router does: the data listener is added before the transfer goes on
				data = (IPenData) args[0];
				// The nested recorder feeds the same queue, so data events and access events come
				// out in the order they arrived.
				data.addDataListener(recorder(IPenData.IPenDataListener.class));
			}
			events.add(event);
			return null;
		}));
	}

	/** Waits for the named callback, skipping others; returns its arguments. */
	private Object[] await(String name) throws InterruptedException {
		// Each poll waits up to 10 s and the main looper is idled after each event, so work the
		// manager posted there runs. Events with other names are dropped, so an event can only be
		// awaited if it has not been taken yet.
		for (Object[] e; (e = events.poll(10, TimeUnit.SECONDS)) != null;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (e[0].equals(name)) {
				return e;
			}
		}
		// Reached only when 10 s pass with no event at all.
		throw new AssertionError("no " + name);
	}

	private void start(final boolean capped, final boolean scan) {
		// capped selects the capped pen (enableDP201) and scan asks for a scan for a new pen;
		// auto-discovery is always off.
		manager.start(RuntimeEnvironment.getApplication(), recorder(IPenAccessListener.class), new ISettings() {
			public boolean scanForNewPen() { return scan; }
			public boolean enableDP201() { return capped; }
			public boolean autoDiscover() { return false; }
		});
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Byte i is the low 8 bits of 7i+240: 0xF0, 0xF7 and 0xFE, then 0x05 at i=3. Since 7
			// and 256 share no factor, the pattern repeats only every 256 bytes, and the first
			// byte is negative as a Java byte.
			b[i] = (byte) (i * 7 + 0xF0);
		}
		return b;
	}

	private static byte[] read(IPenData d) throws Exception {
		InputStream in = d.getData();
		// Reads in one call sized by available(), so the data stream must report its whole
		// remaining length and deliver it at once.
		byte[] b = new byte[in.available()];
		in.read(b);
		return b;
	}

	private StandInPen connectLivePen() throws Exception {
		StandInPen pen = StandInPen.livePen(PEN_ID);
		start(false, false);
		pen.connect();
		await("handleConnected");
		// Waits up to about 5 s for the pen's first three requests after handleConnected.
		for (int i = 0; i < 500 && pen.received.size() < 3; i++) {
			Thread.sleep(10);
		}
		return pen;
	}

	@Test
	public void livePenSessionReadsPenFilesBringsNotifiedStrokesAndDeletesThem() throws Exception {
		StandInPen pen = connectLivePen();
		// Right after connecting, the manager reads these three files in this order.
		assertEquals(Arrays.asList("GET info.json", "GET status.json", "GET settings.json"), pen.received);
		byte[] strokes = bytes(700);
		pen.holdStrokes(strokes);
		// Argument 1 is the Notification; shouldGetData says a transfer is wanted.
		assertTrue(((Notification) await("handleNotification")[1]).shouldGetData());
		// The size hint equals the 700 held bytes, passed as a Long.
		assertEquals(700L, await("handleSizeHint")[1]);
		await("handleDataRetrieved");
		assertArrayEquals(strokes, read(data));
		InputStream in = data.getData();
		// Once every byte is read, both read forms give -1. reset() goes back to the start, and
		// the first byte is compared unsigned because read() returns 0 to 255.
		assertEquals(-1, in.read(new byte[10]));
		assertEquals(-1, in.read(new byte[10], 0, 10));
		in.reset();
		assertEquals(strokes[0] & 0xff, in.read());
		assertEquals(PEN_ID, data.getPenId());
		assertEquals(new PenSerialNumber(PEN_ID).toString(), data.getPenSerial());
		// Deleting through the data object removes the strokes file from the pen.
		data.deleteData();
		await("handleDataDeleted");
		assertFalse(pen.holds("strokes.stf2"));
	}

	@Test
	public void cancelInMidTransferLeavesNextExchangeInStep() throws Exception {
		StandInPen pen = connectLivePen();
		// A million bytes take many chunks, so progress is reported well before the end.
		pen.holdStrokes(bytes(1000000));
		await("handleProgressChange");
		synchronized (pen) {
			// The pen sends no chunk meanwhile, so the cancel lands while the strokes come in
			data.cancelDataRetrieval();
		}
		await("handleDataRetrievalCancelled");
		// The transfer after the cancel must bring exactly its own 300 bytes, with nothing left
		// over from the cancelled one.
		byte[] next = bytes(300);
		pen.holdStrokes(next);
		await("handleDataRetrieved");
		assertArrayEquals(next, read(data));
	}

	@Test
	public void notificationsInARowLeaveNextExchangeInStep() throws Exception {
		StandInPen pen = connectLivePen();
		byte[] strokes = bytes(300);
		synchronized (pen) {
			// The pen answers no request meanwhile, so its notifications come one after another
			for (int i = 0; i < 20000; i++) {
				pen.holdStrokes(strokes);
			}
		}
		// However many notifications piled up, the first retrieved data must equal the 300 held
		// bytes.
		await("handleDataRetrieved");
		assertArrayEquals(strokes, read(data));
	}

	/** An adapter that cannot open a listening socket, as when it is busy. */
	@Implements(BluetoothAdapter.class)
	public static class BusyAdapter extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			// Every attempt to listen throws, so the manager never gets a listening socket.
			throw new IOException("busy");
		}
	}

	@Test
	@Config(shadows = BusyAdapter.class)
	public void listeningThatFailsWaitsForNoConnection() throws Exception {
		start(false, false);
		// A failure sends no event to await, so the test waits a fixed time and then checks every
		// recorded event.
		Thread.sleep(500);
		for (Object[] e; (e = events.poll()) != null;) {
			assertFalse(e[0].equals("handleWaitingForConnect"));
		}
	}

	@Test
	public void setPenTimeReachesPen() throws Exception {
		StandInPen pen = connectLivePen();
		final BlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
		// Whichever listener method is called queues its result, so a failure shows up as the
		// exception in the assertion below.
		manager.setPenTime(1700000000000L, new SetPenTimeListener() {
			public void setPenTimeCompleted() { result.add("done"); }
			public void setPenTimeFailed(Exception e) { result.add(e); }
		});
		assertEquals("done", result.poll(10, TimeUnit.SECONDS));
		// The pen's settings must hold the same milliseconds under "time".
		assertEquals(1700000000000L, pen.settings().getLong("time"));
	}

	@Test
	public void cappedPenSessionDeliversFileAndSuccessFollowsDelete() throws Exception {
		StandInPen pen = StandInPen.cappedPen();
		byte[] file = bytes(600);
		// Held before start, so the file is on the pen when it connects.
		pen.holdFile("form.pgc2", file);
		start(true, false);
		pen.connect();
		await("handleDataRetrieved");
		assertEquals("form.pgc2", data.getName());
		// Files from the capped pen come with encryption on.
		assertTrue(data.getEncryptionOn());
		assertArrayEquals(file, read(data));
		// Reading does not remove the file; it stays on the pen until deleteData().
		assertTrue(pen.holds("form.pgc2"));
		data.deleteData();
		await("handleDataDeleted");
		// The only command the pen received is SUCCESS with the file name, sent when the data is
		// deleted.
		assertEquals(Collections.singletonList("SUCCESS form.pgc2"), pen.received);
		assertFalse(pen.holds("form.pgc2"));
	}

	@Test
	public void pairingGoesFromDiscoveryToBondThenListens() throws Exception {
		StandInPen pen = StandInPen.livePen(PEN_ID);
		BluetoothDevice device = pen.device();
		// The shadow device accepts the bond request the manager makes once a device is chosen.
		shadowOf(device).setCreatedBond(true);
		start(false, true);
		await("handleDiscoveryStarted");
		Context context = RuntimeEnvironment.getApplication();
		// Found-device and discovery-finished broadcasts are sent in the order the system sends
		// them; idle() then delivers them to the manager's receivers.
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothDeviceList choice = (BluetoothDeviceList) await("handleChooseDevice")[1];
		// The choice list holds exactly the one device found.
		assertEquals(Collections.singletonList(device), choice.getDevices());
		choice.chooseDevice(device);
		// Waits up to about 5 s for the bond that chooseDevice starts to finish.
		for (int i = 0; i < 500 && device.getBondState() != BluetoothDevice.BOND_BONDED; i++) {
			Thread.sleep(10);
		}
		// The adapter must already list the device as bonded when the bond-changed broadcast
		// arrives, so the manager's paired list contains it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(device), ((BluetoothPairedDeviceList) await("handlePairedDevices")[1]).getDevices());
		// With a paired pen the manager listens, so a connect now gives handleConnected.
		await("handleWaitingForConnect");
		pen.connect();
		assertNotNull(await("handleConnected"));
	}
}
