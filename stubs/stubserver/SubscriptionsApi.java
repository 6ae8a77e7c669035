package stubserver;

/** The server stand-in's paths of this area. */
final class SubscriptionsApi {

	static void register(StubServer s) {
	}
}
