package stubserver;

/** The server stand-in's paths of this area. */
final class SportsApi {

	static void register(StubServer s) {
	}
}
