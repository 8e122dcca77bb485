package com.milador.live.bluetooth.protocol;

class SerialEncoder {

	/* Allowed letters for the pen serial number:
		A B C D E F G H J K M N P Q R S T U W X Y Z 2 3 4 5 6 7 8 9
	*/
	private final static String alphabet = "ABCDEFGHJKMNPQRSTUWXYZ23456789";
	private final static int base = alphabet.length(); // Must be 30, defines base in use
	private int value;
	private int length;
	final PenSerialNumber serial;

	public SerialEncoder(PenSerialNumber serial,int value, int length){
		this.serial = serial;
		this.value  = value;
		this.length = length;
	}
	
	@Override
	public String toString(){
		// Base 30, least significant digit first, then reversed; 'A' is zero, so 31 at length 3
		// gives "ABB". Digits beyond length are dropped.
		int remaining = value;
		StringBuffer result = new StringBuffer(length);
		
		for(int i=0; i< length; i+=1){
			char c = alphabet.charAt(remaining % base);
			remaining= remaining / base;
			result.append(c);
		}
		return result.reverse().toString();
	}
}
