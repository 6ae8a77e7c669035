package stubserver;

/** The server stand-in's paths of this area. */
final class GuideApi {

	static void register(StubServer s) {
	}
}
