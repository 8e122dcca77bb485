/*
 * Writes queued PenPackets to an output stream on its own thread, one packet per resume(): run()
 * waits until the queue is non-empty and ready is set, then clears ready, moves the head packet
 * into current and writes its data. Queue and flags are only touched under the object's monitor,
 * and every enqueue, resume or shutdown notifies the waiting thread. The constructor starts the
 * thread, and nothing is sent before the first resume().
 */
package com.milador.live.bluetooth.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class PacketWriter implements Runnable {

	private OutputStream output;
	private Vector queue;
	private boolean ready;
	private PenPacket current;
	private boolean closed;
	
	PacketWriter(OutputStream output) {
		queue = new Vector();
		this.output = output;
		new Thread(this).start();
	}
	
	public synchronized void shutdown() {
		closed = true;
		notify();
	}
	
	public synchronized void enqueue(PenCommand command, byte commandCode, byte[] data) {
		PenPacket packet = new PenPacket(command, commandCode, data);
		queue.add(packet);
		notify();
	}
	
	public synchronized void enqueueFirst(PenCommand command, String name, byte commandCode, byte[] data) {
		PenPacket packet = new PenPacket(command, commandCode, data);
		packet.setName(name);
		// Inserted at the head, so it is written before any packet already queued.
		queue.insertElementAt(packet, 0);
		notify();
	}
	
	public synchronized void enqueueWithExtra(PenCommand command, String name, byte commandCode, byte[] data, byte[] dataExtra) {
		PenPacket packet = new PenPacket(command, commandCode, data, dataExtra);
		packet.setName(name);
		queue.add(packet);
		notify();
	}
	
	public synchronized void resume() {
		ready = true;
		notify();
	}
	public PenPacket getCurrent() {
		return current;
	}
	@Override
	public synchronized void run() {
		while(!closed) {
			while((queue.isEmpty() || !ready) && !closed) {
				try {
					wait();
				} catch(Exception e) { }
			}
			if(closed) return;
			// Cleared before each write, so the next packet waits for another resume().
			ready = false;
			try {
				current = (PenPacket)queue.remove(0);
				// Only getData() is written; the terminated extra data of a packet is left for its
				// reader.
				output.write(current.getData());
				output.flush();
			} catch (IOException e) { }
		}
	}

}
