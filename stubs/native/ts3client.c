/*
 * Stand-in for the TeamSpeak 3 client library (libts3client_android.so) that com.torlavan.ClientLibrary
 * binds through JNA. The real library and its voice server can't be had, so this one serves one
 * connection from memory: startConnection walks the connect statuses 1 to 4 on its own thread, the
 * client gets an id in 1..32767 and sits in the default channel 1, a move is answered at once with
 * onClientMoveEvent, and any channel above 1 carries a 440 Hz triangle tone for the custom playback
 * device, handed out no faster than its sample rate. Exports exactly the 17 functions ClientLibrary
 * registers.
 * Build: gcc -shared -fPIC -O2 -o target/native/libts3client_android.so stubs/native/ts3client.c -lpthread
 */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define ERROR_ok 0x0000
#define ERROR_client_invalid_id 0x0200
#define ERROR_channel_invalid_id 0x0300
#define ERROR_channel_already_in 0x0302
#define ERROR_parameter_invalid 0x0602
#define ERROR_not_connected 0x0702
#define ERROR_currently_not_possible 0x0704
#define ERROR_invalid_server_connection_handler_id 0x0707
#define ERROR_clientlibrary_not_initialised 0x0709
#define ERROR_sound_invalid_playback_device 0x090A
#define ERROR_sound_device_already_registerred 0x0910
#define ERROR_sound_unknown_device 0x0911
#define ERROR_sound_no_data 0x0917

typedef uint16_t anyID;

/* The 50 slots of com.torlavan.structs.ClientUiFunctions in its field order; only the three called
 * here are typed. */
struct ClientUIFunctions {
	void (*onConnectStatusChangeEvent)(uint64_t handlerID, int newStatus, unsigned int errorNumber);
	void *slots1to8[8];
	void (*onClientMoveEvent)(uint64_t handlerID, anyID clientID, uint64_t oldChannelID, uint64_t newChannelID, int visibility, const char *moveMessage);
	void *slots10to39[30];
	void (*onUserLoggingMessageEvent)(const char *logMessage, int logLevel, const char *logChannel, uint64_t logID, const char *logTime, const char *completeLogString);
	void *slots41to49[9];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct ClientUIFunctions funcs;
static int initialised;
static uint64_t lastHandler, handler; /* the live connection handler, 0 when none */
static int status;                    /* 0 disconnected .. 4 connection established */
static anyID clientID;
static uint64_t channel;
static char device[128];              /* the registered custom device, "" when none */
static int rate, playbackOpen;
static long long handedOut;           /* samples given out since the playback device opened */
static struct timespec openedAt;
static pthread_t connector;
static int connectorStarted;

static void joinConnector(void)
{
	if (connectorStarted && !pthread_equal(connector, pthread_self())) pthread_join(connector, NULL);
	connectorStarted = 0;
}

/* whether id is the live connection handler; called with the lock held */
static int liveHandler(uint64_t id)
{
	return id && id == handler;
}

static void *connectSteps(void *arg)
{
	uint64_t h = *(uint64_t *)arg;
	free(arg);
	for (int s = 1; s <= 4; s++) {
		pthread_mutex_lock(&lock);
		if (s == 4) {
			clientID = (anyID)(1 + rand() % 32767);
			channel = 1;
		}
		status = s;
		void (*cb)(uint64_t, int, unsigned int) = funcs.onConnectStatusChangeEvent;
		pthread_mutex_unlock(&lock);
		if (cb) cb(h, s, ERROR_ok);
	}
	return NULL;
}

int ts3client_getClientLibVersionNumber(uint64_t *result)
{
	*result = 1;
	return ERROR_ok;
}

int ts3client_getClientLibVersion(char **result)
{
	*result = strdup("3.0 stand-in");
	return ERROR_ok;
}

int ts3client_initClientLib(const struct ClientUIFunctions *functionPointers, const void *functionRarePointers, int usedLogTypes, const char *logFileFolder, const char *resourcesFolder)
{
	pthread_mutex_lock(&lock);
	funcs = *functionPointers;
	initialised = 1;
	srand((unsigned)time(NULL) ^ (unsigned)getpid());
	pthread_mutex_unlock(&lock);
	return ERROR_ok;
}

int ts3client_destroyClientLib(void)
{
	joinConnector();
	pthread_mutex_lock(&lock);
	int error = initialised ? ERROR_ok : ERROR_clientlibrary_not_initialised;
	memset(&funcs, 0, sizeof funcs);
	initialised = 0;
	handler = 0;
	status = 0;
	clientID = 0;
	channel = 0;
	device[0] = 0;
	playbackOpen = 0;
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_createIdentity(char **result)
{
	char *id = malloc(41);
	for (int i = 0; i < 40; i++) id[i] = "0123456789abcdef"[rand() % 16];
	id[40] = 0;
	*result = id;
	return ERROR_ok;
}

int ts3client_spawnNewServerConnectionHandler(int port, uint64_t *result)
{
	pthread_mutex_lock(&lock);
	int error = initialised ? ERROR_ok : ERROR_clientlibrary_not_initialised;
	if (!error) *result = handler = ++lastHandler;
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_destroyServerConnectionHandler(uint64_t serverConnectionHandlerID)
{
	pthread_mutex_lock(&lock);
	int error = liveHandler(serverConnectionHandlerID) ? ERROR_ok : ERROR_invalid_server_connection_handler_id;
	if (!error) handler = 0;
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_startConnection(uint64_t serverConnectionHandlerID, const char *identity, const char *ip, unsigned int port, const char *nickname, const char **defaultChannelArray, const char *defaultChannelPassword, const char *serverPassword)
{
	joinConnector();
	pthread_mutex_lock(&lock);
	int error = ERROR_ok;
	if (!initialised) error = ERROR_clientlibrary_not_initialised;
	else if (!liveHandler(serverConnectionHandlerID)) error = ERROR_invalid_server_connection_handler_id;
	else if (!identity || !*identity || !ip || !*ip || !nickname || port == 0 || port > 65535) error = ERROR_parameter_invalid;
	else if (status != 0) error = ERROR_currently_not_possible;
	void (*log)(const char *, int, const char *, uint64_t, const char *, const char *) = funcs.onUserLoggingMessageEvent;
	pthread_mutex_unlock(&lock);
	if (error) return error;

	char msg[512];
	snprintf(msg, sizeof msg, "Connecting to %s:%u as %s", ip, port, nickname);
	if (log) log(msg, 4, "", serverConnectionHandlerID, "", msg);
	uint64_t *arg = malloc(sizeof *arg);
	*arg = serverConnectionHandlerID;
	connectorStarted = pthread_create(&connector, NULL, connectSteps, arg) == 0;
	return connectorStarted ? ERROR_ok : ERROR_currently_not_possible;
}

int ts3client_stopConnection(uint64_t serverConnectionHandlerID, const char *quitMessage)
{
	joinConnector();
	pthread_mutex_lock(&lock);
	int error = liveHandler(serverConnectionHandlerID) ? ERROR_ok : ERROR_invalid_server_connection_handler_id;
	if (!error && status == 0) error = ERROR_not_connected;
	if (!error) {
		status = 0;
		clientID = 0;
		channel = 0;
	}
	void (*cb)(uint64_t, int, unsigned int) = funcs.onConnectStatusChangeEvent;
	pthread_mutex_unlock(&lock);
	if (!error && cb) cb(serverConnectionHandlerID, 0, ERROR_ok);
	return error;
}

int ts3client_freeMemory(void *pointer)
{
	free(pointer);
	return ERROR_ok;
}

int ts3client_registerCustomDevice(const char *deviceID, const char *deviceDisplayName, int capFrequency, int capChannels, int playFrequency, int playChannels)
{
	pthread_mutex_lock(&lock);
	int error = ERROR_ok;
	if (!deviceID || !*deviceID || strlen(deviceID) >= sizeof device || playFrequency <= 0 || playChannels != 1) error = ERROR_parameter_invalid;
	else if (device[0]) error = ERROR_sound_device_already_registerred;
	else {
		strcpy(device, deviceID);
		rate = playFrequency;
	}
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_unregisterCustomDevice(const char *deviceID)
{
	pthread_mutex_lock(&lock);
	int error = (deviceID && device[0] && strcmp(deviceID, device) == 0) ? ERROR_ok : ERROR_sound_unknown_device;
	if (!error) {
		device[0] = 0;
		playbackOpen = 0;
	}
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_openPlaybackDevice(uint64_t serverConnectionHandlerID, const char *modeID, const char *playbackDevice)
{
	pthread_mutex_lock(&lock);
	int error = ERROR_ok;
	if (!liveHandler(serverConnectionHandlerID)) error = ERROR_invalid_server_connection_handler_id;
	else if (!modeID || strcmp(modeID, "custom") != 0 || !playbackDevice || !device[0] || strcmp(playbackDevice, device) != 0) error = ERROR_sound_invalid_playback_device;
	else {
		playbackOpen = 1;
		handedOut = 0;
		clock_gettime(CLOCK_MONOTONIC, &openedAt);
	}
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_closePlaybackDevice(uint64_t serverConnectionHandlerID)
{
	pthread_mutex_lock(&lock);
	int error = liveHandler(serverConnectionHandlerID) ? ERROR_ok : ERROR_invalid_server_connection_handler_id;
	if (!error) playbackOpen = 0;
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_getClientID(uint64_t serverConnectionHandlerID, anyID *result)
{
	pthread_mutex_lock(&lock);
	int error = ERROR_ok;
	if (!liveHandler(serverConnectionHandlerID)) error = ERROR_invalid_server_connection_handler_id;
	else if (status != 4) error = ERROR_not_connected;
	else *result = clientID;
	pthread_mutex_unlock(&lock);
	return error;
}

int ts3client_requestClientMove(uint64_t serverConnectionHandlerID, anyID clientId, uint64_t newChannelID, const char *password, const char *returnCode)
{
	pthread_mutex_lock(&lock);
	int error = ERROR_ok;
	uint64_t oldChannelID = channel;
	if (!liveHandler(serverConnectionHandlerID)) error = ERROR_invalid_server_connection_handler_id;
	else if (status != 4) error = ERROR_not_connected;
	else if (clientId != clientID) error = ERROR_client_invalid_id;
	else if (newChannelID == 0) error = ERROR_channel_invalid_id;
	else if (newChannelID == channel) error = ERROR_channel_already_in;
	else channel = newChannelID;
	void (*cb)(uint64_t, anyID, uint64_t, uint64_t, int, const char *) = funcs.onClientMoveEvent;
	pthread_mutex_unlock(&lock);
	if (!error && cb) cb(serverConnectionHandlerID, clientId, oldChannelID, newChannelID, 1 /* RETAIN_VISIBILITY */, "");
	return error;
}

int ts3client_acquireCustomPlaybackData(const char *deviceName, short *buffer, int samples)
{
	pthread_mutex_lock(&lock);
	int ok = status == 4 && channel > 1 && playbackOpen && deviceName && strcmp(deviceName, device) == 0 && samples > 0;
	double ahead = 0;
	if (ok) {
		long period = rate / 440;
		for (int i = 0; i < samples; i++, handedOut++) {
			long p = handedOut % period;
			buffer[i] = (short)(p < period / 2 ? -8000 + 32000 * p / period : 24000 - 32000 * p / period);
		}
		struct timespec now;
		clock_gettime(CLOCK_MONOTONIC, &now);
		ahead = (double)handedOut / rate - ((now.tv_sec - openedAt.tv_sec) + (now.tv_nsec - openedAt.tv_nsec) / 1e9);
	}
	pthread_mutex_unlock(&lock);
	if (!ok) return ERROR_sound_no_data;
	/* a voice stream comes at its sample rate: keep at most 100 ms ahead of the clock */
	if (ahead > 0.1) usleep((useconds_t)((ahead - 0.1) * 1e6));
	return ERROR_ok;
}
