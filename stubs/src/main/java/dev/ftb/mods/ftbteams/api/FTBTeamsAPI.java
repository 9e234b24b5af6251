// Stand-in for FTB Teams' FTBTeamsAPI: the entry point other mods reach by reflection.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {}

    public static API api() {
        return INSTANCE;
    }

    public static final class API {
        private final TeamManager manager = new TeamManager();

        private API() {}

        public boolean isManagerLoaded() {
            return true;
        }

        public TeamManager getManager() {
            return manager;
        }
    }
}
