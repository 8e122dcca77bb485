/*
 * Splits a 64-bit pen id into a manufacturer number in the high 32 bits and a sequence number in
 * the low 32 bits, checks both ranges in the constructor, and formats them with a checksum through
 * SerialEncoder. The ranges match the output widths: 26999 is 30^3−1 and 728999999 is 30^6−1, so
 * three and six base-30 characters always suffice.
 */
package com.milador.live.bluetooth.protocol;

public class PenSerialNumber {

	/* ----------------
	/* PRIVATE MEMBERS
	/* ---------------- */
	private long serialValue;

	/* ----------------
	/* CONSTRUCTORS
	/* ---------------- */
	public PenSerialNumber(long value) {
		serialValue = value;
		
		// The value is rebuilt from its own parts, so this acts as a range check that throws
		// NumberFormatException.
		assignParts(getManufacturer(), getSequenceNumber());
	}


	/* ----------------
	/* PRIVATE METHODS
	/* ---------------- */
	private void assignParts(int manufacturer, int sequenceNumber) {

		if(manufacturer < 1 || manufacturer > 26999) {
			throw new NumberFormatException ("manufacturer out of range: " + manufacturer + " max: 26999");
		}
		if(sequenceNumber < 1 || sequenceNumber > 728999999) {
			throw new NumberFormatException ("sequenceNumber out of range:" + sequenceNumber + "728999999");
		}
		
		serialValue = ((long)manufacturer << 32) + sequenceNumber;
	}

	private int getChecksum() {
		return computeChecksum();
	}

	/* ----------------
	/* PUBLIC METHODS
	/* ---------------- */

	public int getManufacturer() {
		return (int)(serialValue >>> 32);
	}

	public int getSequenceNumber() {
		return (int)(serialValue & 0x00000000FFFFFFFF);
	}

	public int computeChecksum() {
		// Remainder of the whole value by 877: (1<<32)+1 gives 117; it stays below 877, inside the
		// 900 values two base-30 characters hold.
		return (int)(serialValue%877);
	}

	public String toString(){
		String manufacturer	= new SerialEncoder(this, getManufacturer(), 3).toString();
		String secondPart = new SerialEncoder(this, getSequenceNumber(), 6).toString();
		String checksum	= new SerialEncoder(this, getChecksum(), 2).toString();

		// Manufacturer 1 with sequence 1 gives AAB, AAAAAB and checksum D7, formatted as
		// AAB-AAA-AAB-D7.
		return (manufacturer + "-" + secondPart.substring(0,3) + "-" + secondPart.substring(3,6) + "-" + checksum).toUpperCase();
	}

}
