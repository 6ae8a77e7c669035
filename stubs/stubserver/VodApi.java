package stubserver;

/** The server stand-in's paths of this area. */
final class VodApi {

	static void register(StubServer s) {
	}
}
