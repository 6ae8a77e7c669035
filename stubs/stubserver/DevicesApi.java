package stubserver;

/** The server stand-in's paths of this area. */
final class DevicesApi {

	static void register(StubServer s) {
	}
}
