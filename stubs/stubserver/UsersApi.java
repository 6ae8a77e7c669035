package stubserver;

/** The server stand-in's paths of this area. */
final class UsersApi {

	static void register(StubServer s) {
	}
}
