// Part of the local server (stands in for the gyms' REST server): registers every REST
// endpoint, a line per group of services: XxxEndpoints.register(server);
package localserver;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(LocalServer server) {
        AccountEndpoints.register(server);
        HomeEndpoints.register(server);
        WorkoutEndpoints.register(server);
        ClassesEndpoints.register(server);
        LeaderboardEndpoints.register(server);
        SeriesEndpoints.register(server);
        SettingsEndpoints.register(server);
    }
}
