package com.torlavan.enums;

/**
 * Integer codes for connection statistics, grouped in blocks of four per measure in the order
 * speech, keepalive, control, total. For example, packets sent run from 8 to 11 and bytes received
 * from 20 to 23.
 */
public class ConnectionProperties
{
	public static final int BANDWIDTH_RECEIVED_LAST_MINUTE_CONTROL = 50;
	public static final int BANDWIDTH_RECEIVED_LAST_MINUTE_KEEPALIVE = 49;
	public static final int BANDWIDTH_RECEIVED_LAST_MINUTE_SPEECH = 48;
	public static final int BANDWIDTH_RECEIVED_LAST_MINUTE_TOTAL = 51;
	public static final int BANDWIDTH_RECEIVED_LAST_SECOND_CONTROL = 46;
	public static final int BANDWIDTH_RECEIVED_LAST_SECOND_KEEPALIVE = 45;
	public static final int BANDWIDTH_RECEIVED_LAST_SECOND_SPEECH = 44;
	public static final int BANDWIDTH_RECEIVED_LAST_SECOND_TOTAL = 47;
	public static final int BANDWIDTH_SENT_LAST_MINUTE_CONTROL = 42;
	public static final int BANDWIDTH_SENT_LAST_MINUTE_KEEPALIVE = 41;
	public static final int BANDWIDTH_SENT_LAST_MINUTE_SPEECH = 40;
	public static final int BANDWIDTH_SENT_LAST_MINUTE_TOTAL = 43;
	public static final int BANDWIDTH_SENT_LAST_SECOND_CONTROL = 38;
	public static final int BANDWIDTH_SENT_LAST_SECOND_KEEPALIVE = 37;
	public static final int BANDWIDTH_SENT_LAST_SECOND_SPEECH = 36;
	public static final int BANDWIDTH_SENT_LAST_SECOND_TOTAL = 39;
	public static final int BYTES_RECEIVED_CONTROL = 22;
	public static final int BYTES_RECEIVED_KEEPALIVE = 21;
	public static final int BYTES_RECEIVED_SPEECH = 20;
	public static final int BYTES_RECEIVED_TOTAL = 23;
	public static final int BYTES_SENT_CONTROL = 14;
	public static final int BYTES_SENT_KEEPALIVE = 13;
	public static final int BYTES_SENT_SPEECH = 12;
	public static final int BYTES_SENT_TOTAL = 15;
	public static final int CLIENT2SERVER_PACKETLOSS_CONTROL = 34;
	public static final int CLIENT2SERVER_PACKETLOSS_KEEPALIVE = 33;
	public static final int CLIENT2SERVER_PACKETLOSS_SPEECH = 32;
	public static final int CLIENT2SERVER_PACKETLOSS_TOTAL = 35;
	public static final int CLIENT_IP = 4;
	public static final int CLIENT_PORT = 5;
	public static final int CONNECTED_TIME = 2;
	/**
	 * One past the highest statistic code, so a loop over all statistics can run from 0 while
	 * below this value.
	 */
	public static final int ENDMARKER = 52;
	public static final int IDLE_TIME = 3;
	public static final int PACKETLOSS_CONTROL = 26;
	public static final int PACKETLOSS_KEEPALIVE = 25;
	public static final int PACKETLOSS_SPEECH = 24;
	public static final int PACKETLOSS_TOTAL = 27;
	public static final int PACKETS_RECEIVED_CONTROL = 18;
	public static final int PACKETS_RECEIVED_KEEPALIVE = 17;
	public static final int PACKETS_RECEIVED_SPEECH = 16;
	public static final int PACKETS_RECEIVED_TOTAL = 19;
	public static final int PACKETS_SENT_CONTROL = 10;
	public static final int PACKETS_SENT_KEEPALIVE = 9;
	public static final int PACKETS_SENT_SPEECH = 8;
	public static final int PACKETS_SENT_TOTAL = 11;
	public static final int PING = 0;
	public static final int PING_DEVIATION = 1;
	public static final int SERVER2CLIENT_PACKETLOSS_CONTROL = 30;
	public static final int SERVER2CLIENT_PACKETLOSS_KEEPALIVE = 29;
	public static final int SERVER2CLIENT_PACKETLOSS_SPEECH = 28;
	public static final int SERVER2CLIENT_PACKETLOSS_TOTAL = 31;
	public static final int SERVER_IP = 6;
	public static final int SERVER_PORT = 7;
	
	/**
	 * Maps a statistic code back to its constant name. Any value outside 0 to 52 yields "UNKNOWN"
	 * rather than throwing, so callers must not treat the result as proof that a code is valid.
	 */
	public static String name(int v) {
		switch(v) {
		case 0: return "PING";
		case 1: return "PING_DEVIATION";
		case 2: return "CONNECTED_TIME";
		case 3: return "IDLE_TIME";
		case 4: return "CLIENT_IP";
		case 5: return "CLIENT_PORT";
		case 6: return "SERVER_IP";
		case 7: return "SERVER_PORT";
		case 8: return "PACKETS_SENT_SPEECH";
		case 9: return "PACKETS_SENT_KEEPALIVE";
		case 10: return "PACKETS_SENT_CONTROL";
		case 11: return "PACKETS_SENT_TOTAL";
		case 12: return "BYTES_SENT_SPEECH";
		case 13: return "BYTES_SENT_KEEPALIVE";
		case 14: return "BYTES_SENT_CONTROL";
		case 15: return "BYTES_SENT_TOTAL";
		case 16: return "PACKETS_RECEIVED_SPEECH";
		case 17: return "PACKETS_RECEIVED_KEEPALIVE";
		case 18: return "PACKETS_RECEIVED_CONTROL";
		case 19: return "PACKETS_RECEIVED_TOTAL";
		case 20: return "BYTES_RECEIVED_SPEECH";
		case 21: return "BYTES_RECEIVED_KEEPALIVE";
		case 22: return "BYTES_RECEIVED_CONTROL";
		case 23: return "BYTES_RECEIVED_TOTAL";
		case 24: return "PACKETLOSS_SPEECH";
		case 25: return "PACKETLOSS_KEEPALIVE";
		case 26: return "PACKETLOSS_CONTROL";
		case 27: return "PACKETLOSS_TOTAL";
		case 28: return "SERVER2CLIENT_PACKETLOSS_SPEECH";
		case 29: return "SERVER2CLIENT_PACKETLOSS_KEEPALIVE";
		case 30: return "SERVER2CLIENT_PACKETLOSS_CONTROL";
		case 31: return "SERVER2CLIENT_PACKETLOSS_TOTAL";
		case 32: return "CLIENT2SERVER_PACKETLOSS_SPEECH";
		case 33: return "CLIENT2SERVER_PACKETLOSS_KEEPALIVE";
		case 34: return "CLIENT2SERVER_PACKETLOSS_CONTROL";
		case 35: return "CLIENT2SERVER_PACKETLOSS_TOTAL";
		case 36: return "BANDWIDTH_SENT_LAST_SECOND_SPEECH";
		case 37: return "BANDWIDTH_SENT_LAST_SECOND_KEEPALIVE";
		case 38: return "BANDWIDTH_SENT_LAST_SECOND_CONTROL";
		case 39: return "BANDWIDTH_SENT_LAST_SECOND_TOTAL";
		case 40: return "BANDWIDTH_SENT_LAST_MINUTE_SPEECH";
		case 41: return "BANDWIDTH_SENT_LAST_MINUTE_KEEPALIVE";
		case 42: return "BANDWIDTH_SENT_LAST_MINUTE_CONTROL";
		case 43: return "BANDWIDTH_SENT_LAST_MINUTE_TOTAL";
		case 44: return "BANDWIDTH_RECEIVED_LAST_SECOND_SPEECH";
		case 45: return "BANDWIDTH_RECEIVED_LAST_SECOND_KEEPALIVE";
		case 46: return "BANDWIDTH_RECEIVED_LAST_SECOND_CONTROL";
		case 47: return "BANDWIDTH_RECEIVED_LAST_SECOND_TOTAL";
		case 48: return "BANDWIDTH_RECEIVED_LAST_MINUTE_SPEECH";
		case 49: return "BANDWIDTH_RECEIVED_LAST_MINUTE_KEEPALIVE";
		case 50: return "BANDWIDTH_RECEIVED_LAST_MINUTE_CONTROL";
		case 51: return "BANDWIDTH_RECEIVED_LAST_MINUTE_TOTAL";
		case 52: return "ENDMARKER";
		// Negative codes and codes above ENDMARKER land here.
		default: return "UNKNOWN";
		}		
	}
}
