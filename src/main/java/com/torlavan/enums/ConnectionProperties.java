/*
 * Assigns an int code to each per-connection statistic and address field, and turns a code back
 * into its constant name. The codes run without gaps from PING at 0 to
 * BANDWIDTH_RECEIVED_LAST_MINUTE_TOTAL at 51. ENDMARKER at 52 equals the number of real codes, so
 * a loop from 0 while below ENDMARKER visits each one once. Counter families take four consecutive
 * codes in the order speech, keepalive, control, total. These are plain int constants rather than
 * a Java enum, so any int can be passed around, and name is the only place that checks it.
 */
package com.torlavan.enums;

public class ConnectionProperties
{
	/**
	 * Declarations are sorted by name, not by value. The numeric order, which the groups of four
	 * depend on, is the one the switch in name follows.
	 */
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
	 * ENDMARKER is one past the highest real code rather than a property itself; keeping it equal
	 * to the count means it moves up whenever a new code is added after 51.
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
	/**
	 * Within a family the total sits three above speech: PACKETS_SENT_SPEECH is 8 and
	 * PACKETS_SENT_TOTAL is 8 + 3 = 11, and the next family, BYTES_SENT, starts at 12.
	 */
	public static final int PACKETS_SENT_TOTAL = 11;
	/**
	 * PING and PING_DEVIATION, then CONNECTED_TIME and IDLE_TIME, then the client and server IP
	 * and port pairs fill codes 0 to 7, before the first group of four begins at 8.
	 */
	public static final int PING = 0;
	public static final int PING_DEVIATION = 1;
	public static final int SERVER2CLIENT_PACKETLOSS_CONTROL = 30;
	public static final int SERVER2CLIENT_PACKETLOSS_KEEPALIVE = 29;
	public static final int SERVER2CLIENT_PACKETLOSS_SPEECH = 28;
	public static final int SERVER2CLIENT_PACKETLOSS_TOTAL = 31;
	public static final int SERVER_IP = 6;
	public static final int SERVER_PORT = 7;
	
	/**
	 * Returns the constant name for a code through a switch over every constant, or UNKNOWN for
	 * any value outside 0 to 52, such as -1 or 53; it never returns null.
	 */
	public static String name(int v) {
		// Case labels must be distinct compile-time constants, so giving two constants the same
		// value stops this class from compiling, which holds the one-name-per-code rule in place.
		switch(v) {
		case PING: return "PING";
		case PING_DEVIATION: return "PING_DEVIATION";
		case CONNECTED_TIME: return "CONNECTED_TIME";
		case IDLE_TIME: return "IDLE_TIME";
		case CLIENT_IP: return "CLIENT_IP";
		case CLIENT_PORT: return "CLIENT_PORT";
		case SERVER_IP: return "SERVER_IP";
		case SERVER_PORT: return "SERVER_PORT";
		case PACKETS_SENT_SPEECH: return "PACKETS_SENT_SPEECH";
		case PACKETS_SENT_KEEPALIVE: return "PACKETS_SENT_KEEPALIVE";
		case PACKETS_SENT_CONTROL: return "PACKETS_SENT_CONTROL";
		case PACKETS_SENT_TOTAL: return "PACKETS_SENT_TOTAL";
		case BYTES_SENT_SPEECH: return "BYTES_SENT_SPEECH";
		case BYTES_SENT_KEEPALIVE: return "BYTES_SENT_KEEPALIVE";
		case BYTES_SENT_CONTROL: return "BYTES_SENT_CONTROL";
		case BYTES_SENT_TOTAL: return "BYTES_SENT_TOTAL";
		case PACKETS_RECEIVED_SPEECH: return "PACKETS_RECEIVED_SPEECH";
		case PACKETS_RECEIVED_KEEPALIVE: return "PACKETS_RECEIVED_KEEPALIVE";
		case PACKETS_RECEIVED_CONTROL: return "PACKETS_RECEIVED_CONTROL";
		case PACKETS_RECEIVED_TOTAL: return "PACKETS_RECEIVED_TOTAL";
		case BYTES_RECEIVED_SPEECH: return "BYTES_RECEIVED_SPEECH";
		case BYTES_RECEIVED_KEEPALIVE: return "BYTES_RECEIVED_KEEPALIVE";
		case BYTES_RECEIVED_CONTROL: return "BYTES_RECEIVED_CONTROL";
		case BYTES_RECEIVED_TOTAL: return "BYTES_RECEIVED_TOTAL";
		case PACKETLOSS_SPEECH: return "PACKETLOSS_SPEECH";
		case PACKETLOSS_KEEPALIVE: return "PACKETLOSS_KEEPALIVE";
		case PACKETLOSS_CONTROL: return "PACKETLOSS_CONTROL";
		case PACKETLOSS_TOTAL: return "PACKETLOSS_TOTAL";
		case SERVER2CLIENT_PACKETLOSS_SPEECH: return "SERVER2CLIENT_PACKETLOSS_SPEECH";
		case SERVER2CLIENT_PACKETLOSS_KEEPALIVE: return "SERVER2CLIENT_PACKETLOSS_KEEPALIVE";
		case SERVER2CLIENT_PACKETLOSS_CONTROL: return "SERVER2CLIENT_PACKETLOSS_CONTROL";
		case SERVER2CLIENT_PACKETLOSS_TOTAL: return "SERVER2CLIENT_PACKETLOSS_TOTAL";
		case CLIENT2SERVER_PACKETLOSS_SPEECH: return "CLIENT2SERVER_PACKETLOSS_SPEECH";
		case CLIENT2SERVER_PACKETLOSS_KEEPALIVE: return "CLIENT2SERVER_PACKETLOSS_KEEPALIVE";
		case CLIENT2SERVER_PACKETLOSS_CONTROL: return "CLIENT2SERVER_PACKETLOSS_CONTROL";
		case CLIENT2SERVER_PACKETLOSS_TOTAL: return "CLIENT2SERVER_PACKETLOSS_TOTAL";
		case BANDWIDTH_SENT_LAST_SECOND_SPEECH: return "BANDWIDTH_SENT_LAST_SECOND_SPEECH";
		case BANDWIDTH_SENT_LAST_SECOND_KEEPALIVE: return "BANDWIDTH_SENT_LAST_SECOND_KEEPALIVE";
		case BANDWIDTH_SENT_LAST_SECOND_CONTROL: return "BANDWIDTH_SENT_LAST_SECOND_CONTROL";
		case BANDWIDTH_SENT_LAST_SECOND_TOTAL: return "BANDWIDTH_SENT_LAST_SECOND_TOTAL";
		case BANDWIDTH_SENT_LAST_MINUTE_SPEECH: return "BANDWIDTH_SENT_LAST_MINUTE_SPEECH";
		case BANDWIDTH_SENT_LAST_MINUTE_KEEPALIVE: return "BANDWIDTH_SENT_LAST_MINUTE_KEEPALIVE";
		case BANDWIDTH_SENT_LAST_MINUTE_CONTROL: return "BANDWIDTH_SENT_LAST_MINUTE_CONTROL";
		case BANDWIDTH_SENT_LAST_MINUTE_TOTAL: return "BANDWIDTH_SENT_LAST_MINUTE_TOTAL";
		case BANDWIDTH_RECEIVED_LAST_SECOND_SPEECH: return "BANDWIDTH_RECEIVED_LAST_SECOND_SPEECH";
		case BANDWIDTH_RECEIVED_LAST_SECOND_KEEPALIVE: return "BANDWIDTH_RECEIVED_LAST_SECOND_KEEPALIVE";
		case BANDWIDTH_RECEIVED_LAST_SECOND_CONTROL: return "BANDWIDTH_RECEIVED_LAST_SECOND_CONTROL";
		case BANDWIDTH_RECEIVED_LAST_SECOND_TOTAL: return "BANDWIDTH_RECEIVED_LAST_SECOND_TOTAL";
		case BANDWIDTH_RECEIVED_LAST_MINUTE_SPEECH: return "BANDWIDTH_RECEIVED_LAST_MINUTE_SPEECH";
		case BANDWIDTH_RECEIVED_LAST_MINUTE_KEEPALIVE: return "BANDWIDTH_RECEIVED_LAST_MINUTE_KEEPALIVE";
		case BANDWIDTH_RECEIVED_LAST_MINUTE_CONTROL: return "BANDWIDTH_RECEIVED_LAST_MINUTE_CONTROL";
		case BANDWIDTH_RECEIVED_LAST_MINUTE_TOTAL: return "BANDWIDTH_RECEIVED_LAST_MINUTE_TOTAL";
		// ENDMARKER has its own case, so name(52) gives "ENDMARKER" rather than "UNKNOWN", even
		// though 52 is not a real property.
		case ENDMARKER: return "ENDMARKER";
		default: return "UNKNOWN";
		}		
	}
}
