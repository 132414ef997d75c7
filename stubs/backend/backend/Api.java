// Stand-in for the app's own server: registers every endpoint group.
package backend;

final class Api {
    private Api() {
    }

    static void registerAll(Backend backend) {
        StartApi.register(backend);
        PassportApi.register(backend);
        ProfileApi.register(backend);
        HomeApi.register(backend);
        RankApi.register(backend);
        MeApi.register(backend);
        MatchApi.register(backend);
        SettingsApi.register(backend);
        WebApi.register(backend);
        FeedApi.register(backend);
        PayApi.register(backend);
        GiftApi.register(backend);
        ChatApi.register(backend);
        CallApi.register(backend);
        LiveApi.register(backend);
    }
}
