/*
 * Defines integer result codes as static constants, grouped by value so that the bits above the
 * lowest eight set one family apart from another, and offers name() to turn a numeric code back
 * into the identifier of its constant. A caller holding a raw int compares it with these constants
 * or passes it to name() for readable text. The constants and the switch in name() are kept in
 * step by hand: each constant has its own case, and a value with no case comes back as "UNKNOWN".
 */
package com.torlavan.enums;

/**
 * Holds only static members and declares no instance state, so each value is read as Errors.X and
 * nothing here changes after class initialisation.
 */
public class Errors {	

	/**
	 * OK is 0 and the rest of this first group sits in 1..5, below 0x100, so code >> 8 gives 0 for
	 * each of them; every other code declared here is 0x100 or more.
	 */
	public static final int OK = 0;
	/**
	 * Each field is a static final int set from a literal, which makes it a compile-time constant:
	 * the compiler copies the value into any class that reads it, so a changed number here reaches
	 * those classes only after they are recompiled.
	 */
	public static final int UNDEFINED = 1;
	public static final int NOT_IMPLEMENTED = 2;
	public static final int OK_NO_UPDATE = 3;
	public static final int DONT_NOTIFY = 4;
	public static final int LIB_TIME_LIMIT_REACHED = 5;
	
	
	/**
	 * Codes from 0x100 form the next family; worked example, 0x101 >> 8 is 1 (the family) and
	 * 0x101 & 0xFF is 1 (the position within it).
	 */
	public static final int COMMAND_NOT_FOUND = 0x100;
	public static final int UNABLE_TO_BIND_NETWORK_PORT = 0x101;
	public static final int NO_NETWORK_PORT_AVAILABLE = 0x102;
	
	/**
	 * Client codes span 0x200..0x210 but are not consecutive: 0x202, 0x208, 0x209 and 0x20b have
	 * no constant, so name(0x202) returns "UNKNOWN".
	 */
	public static final int CLIENT_INVALID_ID = 0x200;
	public static final int CLIENT_NICKNAME_INUSE = 0x201;
	public static final int CLIENT_PROTOCOL_LIMIT_REACHED = 0x203;
	public static final int CLIENT_INVALID_TYPE = 0x204;
	public static final int CLIENT_ALREADY_SUBSCRIBED = 0x205;
	public static final int CLIENT_NOT_LOGGED_IN = 0x206;
	public static final int CLIENT_COULD_NOT_VALIDATE_IDENTITY = 0x207;
	public static final int CLIENT_VERSION_OUTDATED = 0x20a;
	public static final int CLIENT_IS_FLOODING = 0x20c;
	public static final int CLIENT_HACKED = 0x20d;
	public static final int CLIENT_CANNOT_VERIFY_NOW = 0x20e;
	public static final int CLIENT_LOGIN_NOT_PERMITTED = 0x20f;
	public static final int CLIENT_NOT_SUBSCRIBED = 0x210;

	/**
	 * Channel codes run 0x300..0x30f with 0x30e unassigned, so CHANNEL_INVALID_SECURITY_HASH at
	 * 0x30f (decimal 783) is the highest of them.
	 */
	public static final int CHANNEL_INVALID_ID = 0x300;
	public static final int CHANNEL_PROTOCOL_LIMIT_REACHED = 0x301;
	public static final int CHANNEL_ALREADY_IN = 0x302;
	public static final int CHANNEL_NAME_INUSE = 0x303;
	public static final int CHANNEL_NOT_EMPTY = 0x304;
	public static final int CHANNEL_CAN_NOT_DELETE_DEFAULT = 0x305;
	public static final int CHANNEL_DEFAULT_REQUIRE_PERMANENT = 0x306;
	public static final int CHANNEL_INVALID_FLAGS = 0x307;
	public static final int CHANNEL_PARENT_NOT_PERMANENT = 0x308;
	public static final int CHANNEL_MAXCLIENTS_REACHED = 0x309;
	public static final int CHANNEL_MAXFAMILY_REACHED = 0x30a;
	public static final int CHANNEL_INVALID_ORDER = 0x30b;
	public static final int CHANNEL_NO_FILETRANSFER_SUPPORTED = 0x30c;
	public static final int CHANNEL_INVALID_PASSWORD = 0x30d;
	public static final int CHANNEL_INVALID_SECURITY_HASH = 0x30f;

	/**
	 * Server codes leave out 0x405, 0x406, 0x408 and 0x40c; SERVER_DUPLICATE_RUNNING at 0x40e,
	 * decimal 1038, tops this range.
	 */
	public static final int SERVER_INVALID_ID = 0x400;
	public static final int SERVER_RUNNING = 0x401;
	public static final int SERVER_IS_SHUTTING_DOWN = 0x402;
	public static final int SERVER_MAXCLIENTS_REACHED = 0x403;
	public static final int SERVER_INVALID_PASSWORD = 0x404;
	public static final int SERVER_IS_VIRTUAL = 0x407;
	public static final int SERVER_IS_NOT_RUNNING = 0x409;
	public static final int SERVER_IS_BOOTING = 0x40a;
	public static final int SERVER_STATUS_INVALID = 0x40b;
	public static final int SERVER_VERSION_OUTDATED = 0x40d;
	public static final int SERVER_DUPLICATE_RUNNING = 0x40e;

	
	/**
	 * No constant lies in 0x500..0x5FF, so parameter codes follow the server codes directly at
	 * 0x600, and any int in that 0x500 range falls to the default branch of name().
	 */
	public static final int PARAMETER_QUOTE = 0x600;
	public static final int PARAMETER_INVALID_COUNT = 0x601;
	public static final int PARAMETER_INVALID = 0x602;
	public static final int PARAMETER_NOT_FOUND = 0x603;
	public static final int PARAMETER_CONVERT = 0x604;
	public static final int PARAMETER_INVALID_SIZE = 0x605;
	public static final int PARAMETER_MISSING = 0x606;
	public static final int PARAMETER_CHECKSUM = 0x607;

	/**
	 * VS_CRITICAL shares the 0x700 family with the connection and whisper codes, since 0x700 >> 8
	 * and 0x70c >> 8 are both 7; grouping by upper bits does not separate it from them.
	 */
	public static final int VS_CRITICAL = 0x700;
	public static final int CONNECTION_LOST = 0x701;
	public static final int NOT_CONNECTED = 0x702;
	public static final int NO_CACHED_CONNECTION_INFO = 0x703;
	public static final int CURRENTLY_NOT_POSSIBLE = 0x704;
	public static final int FAILED_CONNECTION_INITIALISATION = 0x705;
	public static final int COULD_NOT_RESOLVE_HOSTNAME = 0x706;
	public static final int INVALID_SERVER_CONNECTION_HANDLER_ID = 0x707;
	public static final int COULD_NOT_INITIALISE_INPUT_MANAGER = 0x708;
	public static final int CLIENTLIBRARY_NOT_INITIALISED = 0x709;
	public static final int SERVERLIBRARY_NOT_INITIALISED = 0x70a;
	public static final int WHISPER_TOO_MANY_TARGETS = 0x70b;
	public static final int WHISPER_NO_TARGETS = 0x70c;

	/**
	 * File codes form the longest run without gaps, 0x800 through 0x817, which is 24 values (0x817
	 * - 0x800 + 1).
	 */
	public static final int FILE_INVALID_NAME = 0x800;
	public static final int FILE_INVALID_PERMISSIONS = 0x801;
	public static final int FILE_ALREADY_EXISTS = 0x802;
	public static final int FILE_NOT_FOUND = 0x803;
	public static final int FILE_IO_ERROR = 0x804;
	public static final int FILE_INVALID_TRANSFER_ID = 0x805;
	public static final int FILE_INVALID_PATH = 0x806;
	public static final int FILE_NO_FILES_AVAILABLE = 0x807;
	public static final int FILE_OVERWRITE_EXCLUDES_RESUME = 0x808;
	public static final int FILE_INVALID_SIZE = 0x809;
	public static final int FILE_ALREADY_IN_USE = 0x80a;
	public static final int FILE_COULD_NOT_OPEN_CONNECTION = 0x80b;
	public static final int FILE_NO_SPACE_LEFT_ON_DEVICE = 0x80c;
	public static final int FILE_EXCEEDS_FILE_SYSTEM_MAXIMUM_SIZE = 0x80d;
	public static final int FILE_TRANSFER_CONNECTION_TIMEOUT = 0x80e;
	public static final int FILE_CONNECTION_LOST = 0x80f;
	public static final int FILE_EXCEEDS_SUPPLIED_SIZE = 0x810;
	public static final int FILE_TRANSFER_COMPLETE = 0x811;
	public static final int FILE_TRANSFER_CANCELED = 0x812;
	public static final int FILE_TRANSFER_INTERRUPTED = 0x813;
	public static final int FILE_TRANSFER_SERVER_QUOTA_EXCEEDED = 0x814;
	public static final int FILE_TRANSFER_CLIENT_QUOTA_EXCEEDED = 0x815;
	public static final int FILE_TRANSFER_RESET = 0x816;
	public static final int FILE_TRANSFER_LIMIT_REACHED = 0x817;

	
	/**
	 * Sound codes run without gaps from 0x900 to 0x918; some are written with upper-case hex
	 * digits, which Java reads the same as lower-case, so 0x90A equals 0x90a, decimal 2314.
	 */
	public static final int SOUND_PREPROCESSOR_DISABLED = 0x900;
	public static final int SOUND_INTERNAL_PREPROCESSOR =  0x901;
	public static final int SOUND_INTERNAL_ENCODER =  0x902;
	public static final int SOUND_INTERNAL_PLAYBACK =  0x903;
	public static final int SOUND_NO_CAPTURE_DEVICE_AVAILABLE = 0x904;
	public static final int SOUND_NO_PLAYBACK_DEVICE_AVAILABLE = 0x905;
	public static final int SOUND_COULD_NOT_OPEN_CAPTURE_DEVICE = 0x906;
	public static final int SOUND_COULD_NOT_OPEN_PLAYBACK_DEVICE = 0x907;
	public static final int SOUND_HANDLER_HAS_DEVICE = 0x908;
	public static final int SOUND_INVALID_CAPTURE_DEVICE = 0x909;
	public static final int SOUND_INVALID_PLAYBACK_DEVICE = 0x90A;
	public static final int SOUND_INVALID_WAVE = 0x90B;
	public static final int SOUND_UNSUPPORTED_WAVE = 0x90C;
	public static final int SOUND_OPEN_WAVE = 0x90D;
	public static final int SOUND_INTERNAL_CAPTURE = 0x90E;
	public static final int SOUND_DEVICE_IN_USE = 0x90F;
	public static final int SOUND_DEVICE_ALREADY_REGISTERRED = 0x910;
	public static final int SOUND_UNKNOWN_DEVICE = 0x911;
	public static final int SOUND_UNSUPPORTED_FREQUENCY = 0x912;
	public static final int SOUND_INVALID_CHANNEL_COUNT = 0x913;
	public static final int SOUND_READ_WAVE = 0x914;
	public static final int SOUND_NEED_MORE_DATA = 0x915;
	public static final int SOUND_DEVICE_BUSY = 0x916;
	public static final int SOUND_NO_DATA = 0x917;
	public static final int SOUND_CHANNEL_MASK_MISMATCH = 0x918;
	


	/**
	 * Only two permission codes exist, 0xA08 (2568) and 0xA0c (2572); every other value from 0xA00
	 * to 0xAFF maps to "UNKNOWN".
	 */
	public static final int PERMISSIONS_CLIENT_INSUFFICIENT = 0xA08;
	public static final int PERMISSIONS = 0xA0c;

	/**
	 * Accounting codes run without gaps from 0xb00 to 0xb0e, 15 values in all.
	 */
	public static final int ACCOUNTING_VIRTUALSERVER_LIMIT_REACHED = 0xb00;
	public static final int ACCOUNTING_SLOT_LIMIT_REACHED = 0xb01;
	public static final int ACCOUNTING_LICENSE_FILE_NOT_FOUND = 0xb02;
	public static final int ACCOUNTING_LICENSE_DATE_NOT_OK = 0xb03;
	public static final int ACCOUNTING_UNABLE_TO_CONNECT_TO_SERVER = 0xb04;
	public static final int ACCOUNTING_UNKNOWN_ERROR = 0xb05;
	public static final int ACCOUNTING_SERVER_ERROR = 0xb06;
	public static final int ACCOUNTING_INSTANCE_LIMIT_REACHED = 0xb07;
	public static final int ACCOUNTING_INSTANCE_CHECK_ERROR = 0xb08;
	public static final int ACCOUNTING_LICENSE_FILE_INVALID = 0xb09;
	public static final int ACCOUNTING_RUNNING_ELSEWHERE = 0xb0a;
	public static final int ACCOUNTING_INSTANCE_DUPLICATED = 0xb0b;
	public static final int ACCOUNTING_ALREADY_STARTED = 0xb0c;
	public static final int ACCOUNTING_NOT_STARTED = 0xb0d;
	public static final int ACCOUNTING_TO_MANY_STARTS = 0xb0e;
	
	//Provisioning errors
	public static final int PROVISIONING_INVALID_PASSWORD = 0x1100;
	/**
	 * Provisioning codes start at 0x1100, whose upper bits give 0x11, decimal 17, so this family
	 * lies above every single-digit family before it.
	 */
	public static final int PROVISIONING_INVALID_REQUEST = 0x1101;
	public static final int PROVISIONING_NO_SLOTS_AVAILABLE = 0x1102;
	public static final int PROVISIONING_POOL_MISSING = 0x1103;
	public static final int PROVISIONING_POOL_UNKNOWN = 0x1104;
	public static final int PROVISIONING_UNKNOWN_IP_LOCATION = 0x1105;
	public static final int PROVISIONING_INTERNAL_TRIES_EXCEEDED = 0x1106;
	
	/**
	 * These continue the same count with no gap, 0x1107, 0x1108 and 0x1109 following 0x1106.
	 */
	public static final int PROVISIONING_TOO_MANY_SLOTS_REQUESTED = 0x1107;
	public static final int PROVISIONING_TOO_MANY_RESERVED = 0x1108;
	public static final int PROVISIONING_COULD_NOT_CONNECT = 0x1109;
	
	/**
	 * The next value is 0x1110, decimal 4368, not 0x110A: the hex values 0x110A..0x110F lie
	 * between and have no constant, so name() returns "UNKNOWN" for them.
	 */
	public static final int PROVISIONING_AUTH_SERVER_NOT_CONNECTED = 0x1110;
	public static final int PROVISIONING_AUTH_DATA_TOO_LARGE = 0x1111;
	public static final int PROVISIONING_ALREADY_INITIALIZED = 0x1112;
	public static final int PROVISIONING_NOT_INITIALIZED    = 0x1113;
	public static final int PROVISIONING_CONNECTING = 0x1114;
	public static final int PROVISIONING_ALREADY_CONNECTED = 0x1115;
	public static final int PROVISIONING_NOT_CONNECTED = 0x1116;
	public static final int PROVISIONING_IO_ERROR = 0x1117;
	public static final int PROVISIONING_INVALID_TIMEOUT = 0x1118;
	public static final int PROVISIONING_TS3SERVER_NOT_FOUND = 0x1119;
	/**
	 * 0x111A, decimal 4378, is the highest code declared, so any larger int falls through to the
	 * default branch of name().
	 */
	public static final int PROVISIONING_NO_PERMISSION = 0x111A;
	
	
	/**
	 * Maps a code to the identifier of its constant by a switch over the constants declared above;
	 * a value matching none of them yields "UNKNOWN", and the result is never null because every
	 * path assigns a string literal. Worked example: name(0x303), that is name(771), hits the
	 * CHANNEL_NAME_INUSE case and returns "CHANNEL_NAME_INUSE", while name(-1) and name(0x202)
	 * return "UNKNOWN". A case label must be a compile-time constant and two labels with equal
	 * values fail to compile, so a new constant needs a distinct number and its own case here.
	 */
	public static String name(int code) {
		// The initial value and the default branch both give "UNKNOWN", so a code that matches no
		// case returns that text either way.
		String name = "UNKNOWN";
		// Each case ends in break; if the break after OK were dropped, name(0) would fall into the
		// next case and return "UNDEFINED" instead of "OK".
		switch (code) {
		// Each string equals the identifier in its label, so output reads the same as the source;
		// a renamed constant needs its string changed here too, since nothing ties the two
		// together.
		case OK: name = "OK"; break;
		case UNDEFINED: name = "UNDEFINED"; break;
		case NOT_IMPLEMENTED: name = "NOT_IMPLEMENTED"; break;
		case OK_NO_UPDATE: name = "OK_NO_UPDATE"; break;
		case DONT_NOTIFY: name = "DONT_NOTIFY"; break;
		case LIB_TIME_LIMIT_REACHED: name = "LIB_TIME_LIMIT_REACHED"; break;

		// name(0x101) lands here and returns "UNABLE_TO_BIND_NETWORK_PORT"; 0x103 and above in
		// this family have no case and return "UNKNOWN".
		case COMMAND_NOT_FOUND: name = "COMMAND_NOT_FOUND"; break;
		case UNABLE_TO_BIND_NETWORK_PORT: name = "UNABLE_TO_BIND_NETWORK_PORT"; break;
		case NO_NETWORK_PORT_AVAILABLE: name = "NO_NETWORK_PORT_AVAILABLE"; break;

		// Cases follow the same order as the declarations, family by family; order does not change
		// the result, since a switch on an int picks its case by value, but it makes a constant
		// with no case easy to spot.
		case CLIENT_INVALID_ID: name = "CLIENT_INVALID_ID"; break;
		case CLIENT_NICKNAME_INUSE: name = "CLIENT_NICKNAME_INUSE"; break;
		case CLIENT_PROTOCOL_LIMIT_REACHED: name = "CLIENT_PROTOCOL_LIMIT_REACHED"; break;
		case CLIENT_INVALID_TYPE: name = "CLIENT_INVALID_TYPE"; break;
		case CLIENT_ALREADY_SUBSCRIBED: name = "CLIENT_ALREADY_SUBSCRIBED"; break;
		case CLIENT_NOT_LOGGED_IN: name = "CLIENT_NOT_LOGGED_IN"; break;
		case CLIENT_COULD_NOT_VALIDATE_IDENTITY: name = "CLIENT_COULD_NOT_VALIDATE_IDENTITY"; break;
		case CLIENT_VERSION_OUTDATED: name = "CLIENT_VERSION_OUTDATED"; break;
		case CLIENT_IS_FLOODING: name = "CLIENT_IS_FLOODING"; break;
		case CLIENT_HACKED: name = "CLIENT_HACKED"; break;
		case CLIENT_CANNOT_VERIFY_NOW: name = "CLIENT_CANNOT_VERIFY_NOW"; break;
		case CLIENT_LOGIN_NOT_PERMITTED: name = "CLIENT_LOGIN_NOT_PERMITTED"; break;
		case CLIENT_NOT_SUBSCRIBED: name = "CLIENT_NOT_SUBSCRIBED"; break;

		// CHANNEL_INVALID_SECURITY_HASH (0x30f) is the last channel label; an input of 0x30e
		// matches none and goes to default.
		case CHANNEL_INVALID_ID: name = "CHANNEL_INVALID_ID"; break;
		case CHANNEL_PROTOCOL_LIMIT_REACHED: name = "CHANNEL_PROTOCOL_LIMIT_REACHED"; break;
		case CHANNEL_ALREADY_IN: name = "CHANNEL_ALREADY_IN"; break;
		case CHANNEL_NAME_INUSE: name = "CHANNEL_NAME_INUSE"; break;
		case CHANNEL_NOT_EMPTY: name = "CHANNEL_NOT_EMPTY"; break;
		case CHANNEL_CAN_NOT_DELETE_DEFAULT: name = "CHANNEL_CAN_NOT_DELETE_DEFAULT"; break;
		case CHANNEL_DEFAULT_REQUIRE_PERMANENT: name = "CHANNEL_DEFAULT_REQUIRE_PERMANENT"; break;
		case CHANNEL_INVALID_FLAGS: name = "CHANNEL_INVALID_FLAGS"; break;
		case CHANNEL_PARENT_NOT_PERMANENT: name = "CHANNEL_PARENT_NOT_PERMANENT"; break;
		case CHANNEL_MAXCLIENTS_REACHED: name = "CHANNEL_MAXCLIENTS_REACHED"; break;
		case CHANNEL_MAXFAMILY_REACHED: name = "CHANNEL_MAXFAMILY_REACHED"; break;
		case CHANNEL_INVALID_ORDER: name = "CHANNEL_INVALID_ORDER"; break;
		case CHANNEL_NO_FILETRANSFER_SUPPORTED: name = "CHANNEL_NO_FILETRANSFER_SUPPORTED"; break;
		case CHANNEL_INVALID_PASSWORD: name = "CHANNEL_INVALID_PASSWORD"; break;
		case CHANNEL_INVALID_SECURITY_HASH: name = "CHANNEL_INVALID_SECURITY_HASH"; break;

		// Server labels cover 0x400..0x40e with the same gaps as the declarations, so name(0x405)
		// gives "UNKNOWN".
		case SERVER_INVALID_ID: name = "SERVER_INVALID_ID"; break;
		case SERVER_RUNNING: name = "SERVER_RUNNING"; break;
		case SERVER_IS_SHUTTING_DOWN: name = "SERVER_IS_SHUTTING_DOWN"; break;
		case SERVER_MAXCLIENTS_REACHED: name = "SERVER_MAXCLIENTS_REACHED"; break;
		case SERVER_INVALID_PASSWORD: name = "SERVER_INVALID_PASSWORD"; break;
		case SERVER_IS_VIRTUAL: name = "SERVER_IS_VIRTUAL"; break;
		case SERVER_IS_NOT_RUNNING: name = "SERVER_IS_NOT_RUNNING"; break;
		case SERVER_IS_BOOTING: name = "SERVER_IS_BOOTING"; break;
		case SERVER_STATUS_INVALID: name = "SERVER_STATUS_INVALID"; break;
		case SERVER_VERSION_OUTDATED: name = "SERVER_VERSION_OUTDATED"; break;
		case SERVER_DUPLICATE_RUNNING: name = "SERVER_DUPLICATE_RUNNING"; break;
		
		// Parameter labels follow the server labels directly because no constant exists in the
		// 0x500 range; name(0x607) returns "PARAMETER_CHECKSUM", the top of this family.
		case PARAMETER_QUOTE: name = "PARAMETER_QUOTE"; break;
		case PARAMETER_INVALID_COUNT: name = "PARAMETER_INVALID_COUNT"; break;
		case PARAMETER_INVALID: name = "PARAMETER_INVALID"; break;
		case PARAMETER_NOT_FOUND: name = "PARAMETER_NOT_FOUND"; break;
		case PARAMETER_CONVERT: name = "PARAMETER_CONVERT"; break;
		case PARAMETER_INVALID_SIZE: name = "PARAMETER_INVALID_SIZE"; break;
		case PARAMETER_MISSING: name = "PARAMETER_MISSING"; break;
		case PARAMETER_CHECKSUM: name = "PARAMETER_CHECKSUM"; break;

		// name(0x70c) returns "WHISPER_NO_TARGETS", the highest value in the 0x700 family; 0x70d
		// and above in it return "UNKNOWN".
		case VS_CRITICAL: name = "VS_CRITICAL"; break;
		case CONNECTION_LOST: name = "CONNECTION_LOST"; break;
		case NOT_CONNECTED: name = "NOT_CONNECTED"; break;
		case NO_CACHED_CONNECTION_INFO: name = "NO_CACHED_CONNECTION_INFO"; break;
		case CURRENTLY_NOT_POSSIBLE: name = "CURRENTLY_NOT_POSSIBLE"; break;
		case FAILED_CONNECTION_INITIALISATION: name = "FAILED_CONNECTION_INITIALISATION"; break;
		case COULD_NOT_RESOLVE_HOSTNAME: name = "COULD_NOT_RESOLVE_HOSTNAME"; break;
		case INVALID_SERVER_CONNECTION_HANDLER_ID: name = "INVALID_SERVER_CONNECTION_HANDLER_ID"; break;
		case COULD_NOT_INITIALISE_INPUT_MANAGER: name = "COULD_NOT_INITIALISE_INPUT_MANAGER"; break;
		case CLIENTLIBRARY_NOT_INITIALISED: name = "CLIENTLIBRARY_NOT_INITIALISED"; break;
		case SERVERLIBRARY_NOT_INITIALISED: name = "SERVERLIBRARY_NOT_INITIALISED"; break;
		case WHISPER_TOO_MANY_TARGETS: name = "WHISPER_TOO_MANY_TARGETS"; break;
		case WHISPER_NO_TARGETS: name = "WHISPER_NO_TARGETS"; break;

		// All 24 file codes from 0x800 to 0x817 have a label here, so every input in that range
		// gets a named result.
		case FILE_INVALID_NAME: name = "FILE_INVALID_NAME"; break;
		case FILE_INVALID_PERMISSIONS: name = "FILE_INVALID_PERMISSIONS"; break;
		case FILE_ALREADY_EXISTS: name = "FILE_ALREADY_EXISTS"; break;
		case FILE_NOT_FOUND: name = "FILE_NOT_FOUND"; break;
		case FILE_IO_ERROR: name = "FILE_IO_ERROR"; break;
		case FILE_INVALID_TRANSFER_ID: name = "FILE_INVALID_TRANSFER_ID"; break;
		case FILE_INVALID_PATH: name = "FILE_INVALID_PATH"; break;
		case FILE_NO_FILES_AVAILABLE: name = "FILE_NO_FILES_AVAILABLE"; break;
		case FILE_OVERWRITE_EXCLUDES_RESUME: name = "FILE_OVERWRITE_EXCLUDES_RESUME"; break;
		case FILE_INVALID_SIZE: name = "FILE_INVALID_SIZE"; break;
		case FILE_ALREADY_IN_USE: name = "FILE_ALREADY_IN_USE"; break;
		case FILE_COULD_NOT_OPEN_CONNECTION: name = "FILE_COULD_NOT_OPEN_CONNECTION"; break;
		case FILE_NO_SPACE_LEFT_ON_DEVICE: name = "FILE_NO_SPACE_LEFT_ON_DEVICE"; break;
		case FILE_EXCEEDS_FILE_SYSTEM_MAXIMUM_SIZE: name = "FILE_EXCEEDS_FILE_SYSTEM_MAXIMUM_SIZE"; break;
		case FILE_TRANSFER_CONNECTION_TIMEOUT: name = "FILE_TRANSFER_CONNECTION_TIMEOUT"; break;
		case FILE_CONNECTION_LOST: name = "FILE_CONNECTION_LOST"; break;
		case FILE_EXCEEDS_SUPPLIED_SIZE: name = "FILE_EXCEEDS_SUPPLIED_SIZE"; break;
		case FILE_TRANSFER_COMPLETE: name = "FILE_TRANSFER_COMPLETE"; break;
		case FILE_TRANSFER_CANCELED: name = "FILE_TRANSFER_CANCELED"; break;
		case FILE_TRANSFER_INTERRUPTED: name = "FILE_TRANSFER_INTERRUPTED"; break;
		case FILE_TRANSFER_SERVER_QUOTA_EXCEEDED: name = "FILE_TRANSFER_SERVER_QUOTA_EXCEEDED"; break;
		case FILE_TRANSFER_CLIENT_QUOTA_EXCEEDED: name = "FILE_TRANSFER_CLIENT_QUOTA_EXCEEDED"; break;
		case FILE_TRANSFER_RESET: name = "FILE_TRANSFER_RESET"; break;
		case FILE_TRANSFER_LIMIT_REACHED: name = "FILE_TRANSFER_LIMIT_REACHED"; break;

		// name(0x90A) and name(0x90a) are the same call, both returning
		// "SOUND_INVALID_PLAYBACK_DEVICE".
		case SOUND_PREPROCESSOR_DISABLED: name = "SOUND_PREPROCESSOR_DISABLED"; break;
		case SOUND_INTERNAL_PREPROCESSOR: name = "SOUND_INTERNAL_PREPROCESSOR"; break;
		case SOUND_INTERNAL_ENCODER: name = "SOUND_INTERNAL_ENCODER"; break;
		case SOUND_INTERNAL_PLAYBACK: name = "SOUND_INTERNAL_PLAYBACK"; break;
		case SOUND_NO_CAPTURE_DEVICE_AVAILABLE: name = "SOUND_NO_CAPTURE_DEVICE_AVAILABLE"; break;
		case SOUND_NO_PLAYBACK_DEVICE_AVAILABLE: name = "SOUND_NO_PLAYBACK_DEVICE_AVAILABLE"; break;
		case SOUND_COULD_NOT_OPEN_CAPTURE_DEVICE: name = "SOUND_COULD_NOT_OPEN_CAPTURE_DEVICE"; break;
		case SOUND_COULD_NOT_OPEN_PLAYBACK_DEVICE: name = "SOUND_COULD_NOT_OPEN_PLAYBACK_DEVICE"; break;
		case SOUND_HANDLER_HAS_DEVICE: name = "SOUND_HANDLER_HAS_DEVICE"; break;
		case SOUND_INVALID_CAPTURE_DEVICE: name = "SOUND_INVALID_CAPTURE_DEVICE"; break;
		case SOUND_INVALID_PLAYBACK_DEVICE: name = "SOUND_INVALID_PLAYBACK_DEVICE"; break;
		case SOUND_INVALID_WAVE: name = "SOUND_INVALID_WAVE"; break;
		case SOUND_UNSUPPORTED_WAVE: name = "SOUND_UNSUPPORTED_WAVE"; break;
		case SOUND_OPEN_WAVE: name = "SOUND_OPEN_WAVE"; break;
		case SOUND_INTERNAL_CAPTURE: name = "SOUND_INTERNAL_CAPTURE"; break;
		case SOUND_DEVICE_IN_USE: name = "SOUND_DEVICE_IN_USE"; break;
		case SOUND_DEVICE_ALREADY_REGISTERRED: name = "SOUND_DEVICE_ALREADY_REGISTERRED"; break;
		case SOUND_UNKNOWN_DEVICE: name = "SOUND_UNKNOWN_DEVICE"; break;
		case SOUND_UNSUPPORTED_FREQUENCY: name = "SOUND_UNSUPPORTED_FREQUENCY"; break;
		case SOUND_INVALID_CHANNEL_COUNT: name = "SOUND_INVALID_CHANNEL_COUNT"; break;
		case SOUND_READ_WAVE: name = "SOUND_READ_WAVE"; break;
		case SOUND_NEED_MORE_DATA: name = "SOUND_NEED_MORE_DATA"; break;
		case SOUND_DEVICE_BUSY: name = "SOUND_DEVICE_BUSY"; break;
		case SOUND_NO_DATA: name = "SOUND_NO_DATA"; break;
		case SOUND_CHANNEL_MASK_MISMATCH: name = "SOUND_CHANNEL_MASK_MISMATCH"; break;

		// Only 0xA08 and 0xA0c are named in the 0xA00 family; name(0xA00) returns "UNKNOWN".
		case PERMISSIONS_CLIENT_INSUFFICIENT: name = "PERMISSIONS_CLIENT_INSUFFICIENT"; break;
		case PERMISSIONS: name = "PERMISSIONS"; break;

		// The 15 accounting labels cover 0xb00..0xb0e in full.
		case ACCOUNTING_VIRTUALSERVER_LIMIT_REACHED: name = "ACCOUNTING_VIRTUALSERVER_LIMIT_REACHED"; break;
		case ACCOUNTING_SLOT_LIMIT_REACHED: name = "ACCOUNTING_SLOT_LIMIT_REACHED"; break;
		case ACCOUNTING_LICENSE_FILE_NOT_FOUND: name = "ACCOUNTING_LICENSE_FILE_NOT_FOUND"; break;
		case ACCOUNTING_LICENSE_DATE_NOT_OK: name = "ACCOUNTING_LICENSE_DATE_NOT_OK"; break;
		case ACCOUNTING_UNABLE_TO_CONNECT_TO_SERVER: name = "ACCOUNTING_UNABLE_TO_CONNECT_TO_SERVER"; break;
		case ACCOUNTING_UNKNOWN_ERROR: name = "ACCOUNTING_UNKNOWN_ERROR"; break;
		case ACCOUNTING_SERVER_ERROR: name = "ACCOUNTING_SERVER_ERROR"; break;
		case ACCOUNTING_INSTANCE_LIMIT_REACHED: name = "ACCOUNTING_INSTANCE_LIMIT_REACHED"; break;
		case ACCOUNTING_INSTANCE_CHECK_ERROR: name = "ACCOUNTING_INSTANCE_CHECK_ERROR"; break;
		case ACCOUNTING_LICENSE_FILE_INVALID: name = "ACCOUNTING_LICENSE_FILE_INVALID"; break;
		case ACCOUNTING_RUNNING_ELSEWHERE: name = "ACCOUNTING_RUNNING_ELSEWHERE"; break;
		case ACCOUNTING_INSTANCE_DUPLICATED: name = "ACCOUNTING_INSTANCE_DUPLICATED"; break;
		case ACCOUNTING_ALREADY_STARTED: name = "ACCOUNTING_ALREADY_STARTED"; break;
		case ACCOUNTING_NOT_STARTED: name = "ACCOUNTING_NOT_STARTED"; break;
		case ACCOUNTING_TO_MANY_STARTS: name = "ACCOUNTING_TO_MANY_STARTS"; break;
		
		// Provisioning labels jump from 0x1109 to 0x1110, matching the declarations, so
		// name(0x110A) returns "UNKNOWN".
		case PROVISIONING_INVALID_PASSWORD: name = "PROVISIONING_INVALID_PASSWORD"; break;
		case PROVISIONING_INVALID_REQUEST: name = "PROVISIONING_INVALID_REQUEST"; break;
		case PROVISIONING_NO_SLOTS_AVAILABLE: name = "PROVISIONING_NO_SLOTS_AVAILABLE"; break;
		case PROVISIONING_POOL_MISSING: name = "PROVISIONING_POOL_MISSING"; break;
		case PROVISIONING_POOL_UNKNOWN: name = "PROVISIONING_POOL_UNKNOWN"; break;
		case PROVISIONING_UNKNOWN_IP_LOCATION: name = "PROVISIONING_UNKNOWN_IP_LOCATION"; break;
		case PROVISIONING_INTERNAL_TRIES_EXCEEDED: name = "PROVISIONING_INTERNAL_TRIES_EXCEEDED"; break;
		case PROVISIONING_TOO_MANY_SLOTS_REQUESTED: name = "PROVISIONING_TOO_MANY_SLOTS_REQUESTED"; break;
		case PROVISIONING_TOO_MANY_RESERVED: name = "PROVISIONING_TOO_MANY_RESERVED"; break;
		case PROVISIONING_COULD_NOT_CONNECT: name = "PROVISIONING_COULD_NOT_CONNECT"; break;
		case PROVISIONING_AUTH_SERVER_NOT_CONNECTED: name = "PROVISIONING_AUTH_SERVER_NOT_CONNECTED"; break;
		case PROVISIONING_AUTH_DATA_TOO_LARGE: name = "PROVISIONING_AUTH_DATA_TOO_LARGE"; break;
		case PROVISIONING_ALREADY_INITIALIZED: name = "PROVISIONING_ALREADY_INITIALIZED"; break;
		case PROVISIONING_NOT_INITIALIZED: name = "PROVISIONING_NOT_INITIALIZED"; break;
		case PROVISIONING_CONNECTING: name = "PROVISIONING_CONNECTING"; break;
		case PROVISIONING_ALREADY_CONNECTED: name = "PROVISIONING_ALREADY_CONNECTED"; break;
		case PROVISIONING_NOT_CONNECTED: name = "PROVISIONING_NOT_CONNECTED"; break;
		case PROVISIONING_IO_ERROR: name = "PROVISIONING_IO_ERROR"; break;
		case PROVISIONING_INVALID_TIMEOUT: name = "PROVISIONING_INVALID_TIMEOUT"; break;
		case PROVISIONING_TS3SERVER_NOT_FOUND: name = "PROVISIONING_TS3SERVER_NOT_FOUND"; break;
		case PROVISIONING_NO_PERMISSION: name = "PROVISIONING_NO_PERMISSION"; break;

		// Reached by every int that no case names, including negative values and values above
		// 0x111A.
		default:
			name = "UNKNOWN";
			break;
		}
		// The single return after the switch gives matched and unmatched codes the same exit, with
		// name holding either a label's text or "UNKNOWN".
		return name;
	}

}
