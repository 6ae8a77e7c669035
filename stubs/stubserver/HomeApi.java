package stubserver;

/** The server stand-in's paths of this area. */
final class HomeApi {

	static void register(StubServer s) {
	}
}
