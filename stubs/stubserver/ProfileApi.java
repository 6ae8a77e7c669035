package stubserver;

/** The server stand-in's paths of this area. */
final class ProfileApi {

	static void register(StubServer s) {
	}
}
