// Stand-in for OneConfig's profiles: the selected one is the system property oneconfig.profile
// (else "Default Profile"), its folder OneConfig/profiles/<profile> in the game folder.
package org.polyfrost.oneconfig.api.config.v1;

public final class Profiles {
    public static java.nio.file.Path selectedFolder() {
        return net.fabricmc.loader.api.FabricLoader.folder("OneConfig", "profiles", System.getProperty("oneconfig.profile", "Default Profile"));
    }
}
