package stubserver;

/** The server stand-in's paths of this area. */
final class PollsApi {

	static void register(StubServer s) {
	}
}
