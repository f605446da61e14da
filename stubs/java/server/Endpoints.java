package server;

/**
 * Stand-in for the app's backend: the route table of the server replacement. Each *Routes class
 * registers its endpoints here, one line each.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        BannerRoutes.register(server);
        UserRoutes.register(server);
        ImRoutes.register(server);
        SuggestRoutes.register(server);
        StudyRoutes.register(server);
        RankingRoutes.register(server);
        InsulinkRoutes.register(server);
        DataRoutes.register(server);
    }
}
