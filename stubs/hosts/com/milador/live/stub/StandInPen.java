package com.milador.live.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the pen (a device). It connects to the app's listening RFCOMM socket through
 * Robolectric's ShadowBluetoothServerSocket.deviceConnected and speaks the pen's side over the
 * socket's stream feeder and sink, from the files it is given: the Live pen's packet protocol
 * (info.json, status.json, settings.json, strokes.stf2; PUTs to settings.json change its settings)
 * or the DP-201 capped pen's OBEX (CONNECT, PUT of one named file, delete on the final SUCCESS).
 * Tests run with @Config(shadows = StandInPen.Adapter.class), so the socket is reached without
 * knowing its UUID. A non-zipped pen file carries the pen id in its first 8 bytes (big-endian,
 * manufacturer << 32 | sequence), where the BinaryPenIdReader stand-in reads it.
 */
public class StandInPen implements Runnable {

	/** Remembers the socket the app listens on. */
	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		volatile BluetoothServerSocket listening;

		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
		}
	}

	private static final int CHUNK = 256;
	private static final String[] OPS = { "GET", "PUT", "DELETE" };

	private final boolean capped;
	private final BluetoothDevice device;
	private final long id;
	private final JSONObject settings = new JSONObject();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** What the pen was asked, in order: "GET info.json", "PUT settings.json {...}", "DELETE strokes.stf2". */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private DataInputStream in;
	private OutputStream out;
	private byte[] payload;

	private StandInPen(boolean capped, String address, String name, long id) {
		this.capped = capped;
		this.id = id;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		try {
			settings.put("btDisc", false).put("btOn", true).put("disconnectTime", 120).put("leftHand", false)
					.put("name", name).put("notifyMemThrshld", 0).put("time", 0L);
		} catch (Exception e) { }
	}

	/** A Live pen (packet protocol), address 00:07:CF:..., with id (manufacturer << 32) + sequence. */
	public static StandInPen livePen(long id) {
		return new StandInPen(false, "00:07:CF:5A:00:01", "Pen 1", id);
	}

	/** A DP-201 capped pen (OBEX); it sends the file given to holdFile when it connects. */
	public static StandInPen cappedPen() {
		return new StandInPen(true, "00:1B:DC:00:00:01", "DP-201", 0);
	}

	public BluetoothDevice device() {
		return device;
	}

	public boolean holds(String name) {
		return files.containsKey(name);
	}

	public JSONObject settings() {
		return settings;
	}

	/** Capped pen: the one file it PUTs on connecting. */
	public void holdFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** Live pen: keeps the strokes and sends the NOTIFY with pSend (once connected). */
	public void holdStrokes(byte[] strokes) throws IOException {
		files.put("strokes.stf2", strokes);
		send(9, ("{\"pFillLevel\":1,\"pId\":1,\"pMemThresh\":0,\"pSend\":true}\0").getBytes("UTF-8"));
	}

	/** Connects to the socket the app listens on (waiting up to 5 s for it) and starts talking. */
	public void connect() throws InterruptedException {
		Adapter adapter = (Adapter) shadowOf(BluetoothAdapter.getDefaultAdapter());
		for (int i = 0; i < 500 && adapter.listening == null; i++) {
			Thread.sleep(10);
		}
		ShadowBluetoothSocket socket = shadowOf(shadowOf(adapter.listening).deviceConnected(device));
		in = new DataInputStream(socket.getOutputStreamSink());
		out = socket.getInputStreamFeeder();
		new Thread(this, "stand-in pen").start();
	}

	@Override
	public void run() {
		try {
			if (capped) {
				putFile();
			} else {
				while (true) {
					int type = read();
					if (type == 0) {
						send(1, new byte[] { 0 });
					} else if (type == 2) {
						String name = new String(payload, 1, payload.length - 2, "UTF-8");
						received.add(OPS[payload[0]] + " " + name);
						if (payload[0] == 0) {
							get(name);
						} else if (payload[0] == 1) {
							put(name);
						} else {
							send(3, new byte[] { (byte) (files.remove(name) != null ? 0 : 4) });
						}
					}
				}
			}
		} catch (Exception e) {
			// The link is gone
		}
	}

	private byte[] file(String name) throws Exception {
		if (name.equals("info.json")) {
			return json(new JSONObject().put("btAddr", Long.parseLong(device.getAddress().replace(":", ""), 16))
					.put("fwVersion", "1.0").put("id", id).put("pid", 1).put("totalMem", 1 << 20).put("vid", 1));
		} else if (name.equals("status.json")) {
			byte[] strokes = files.get("strokes.stf2");
			return json(new JSONObject().put("battery", 100).put("encrOn", false).put("hasCA", false)
					.put("memFull", false).put("usedMem", strokes == null ? 0 : strokes.length));
		} else if (name.equals("settings.json")) {
			return json(settings);
		}
		return files.get(name);
	}

	/** JSON files end with a zero byte. */
	private static byte[] json(JSONObject o) throws IOException {
		return (o.toString() + "\0").getBytes("UTF-8");
	}

	/** GET: status, SIZE, DATA chunks each waiting for the app's ACK (a NACK cancels), END. */
	private void get(String name) throws Exception {
		byte[] data = file(name);
		if (data == null) {
			send(3, new byte[] { 4 });
			return;
		}
		send(3, new byte[] { 0 });
		send(7, ByteBuffer.allocate(4).putInt(data.length).array());
		for (int off = 0; off < data.length; off += CHUNK) {
			send(5, Arrays.copyOfRange(data, off, Math.min(data.length, off + CHUNK)));
			if (read() != 6 || payload[0] != 0) {
				break;
			}
		}
		send(4, new byte[] { 0 });
	}

	/** PUT: status, then DATA chunks each ACKed until the end of data (type 4 or 8) or a cancel. */
	private void put(String name) throws Exception {
		send(3, new byte[] { 0 });
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int type;
		while ((type = read()) == 5) {
			body.write(payload);
			send(6, new byte[] { 0 });
		}
		if (type != 6) {
			byte[] data = body.toByteArray();
			if (name.endsWith(".json")) {
				// Drop the zero terminator, then apply each key
				String text = new String(data, 0, data.length - 1, "UTF-8");
				received.set(received.size() - 1, "PUT " + name + " " + text);
				JSONObject values = new JSONObject(text);
				for (Iterator<String> keys = values.keys(); keys.hasNext();) {
					String key = keys.next();
					settings.put(key, values.get(key));
				}
			} else {
				files.put(name, data);
			}
		}
		send(4, new byte[] { 0 });
	}

	/** Reads one packet frame [type][length][payload]; the payload is left in payload. */
	private int read() throws IOException {
		int type = in.readUnsignedByte();
		payload = new byte[in.readUnsignedShort()];
		in.readFully(payload);
		return type;
	}

	private synchronized void send(int type, byte[] p) throws IOException {
		out.write(ByteBuffer.allocate(3 + p.length).put((byte) type).putShort((short) p.length).put(p).array());
		out.flush();
	}

	/**
	 * OBEX client: CONNECT, a PUT with the Name, PUTs with Body parts, the final PUT with the
	 * End-of-Body; the app's SUCCESS to that means "delete", then DISCONNECT.
	 */
	private void putFile() throws IOException {
		String name = files.keySet().iterator().next();
		byte[] data = files.get(name);
		obex(0x80, new byte[] { 0x10, 0, 1, 0 }, 0xA0);
		int max = ByteBuffer.wrap(payload, 2, 2).getShort() & 0xffff;
		byte[] text = (name + "\0").getBytes("UTF-16BE");
		obex(0x02, header(0x01, text, 0, text.length), 0x90);
		int off = 0;
		for (; data.length - off > max - 6; off += max - 6) {
			obex(0x02, header(0x48, data, off, max - 6), 0x90);
		}
		obex(0x82, header(0x49, data, off, data.length - off), 0xA0);
		files.remove(name);
		received.add("SUCCESS " + name);
		obex(0x81, new byte[0], 0xA0);
		out.close();
	}

	private static byte[] header(int code, byte[] data, int off, int len) {
		return ByteBuffer.allocate(3 + len).put((byte) code).putShort((short) (3 + len)).put(data, off, len).array();
	}

	/** Sends one OBEX request and reads the reply, which must carry the expected code. */
	private void obex(int code, byte[] body, int expected) throws IOException {
		synchronized (this) {
			out.write(header(code, body, 0, body.length));
			out.flush();
		}
		int reply = in.readUnsignedByte();
		payload = new byte[in.readUnsignedShort() - 3];
		in.readFully(payload);
		if (reply != expected) {
			throw new IOException("OBEX reply " + reply);
		}
	}
}
