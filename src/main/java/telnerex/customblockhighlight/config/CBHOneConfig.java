/*
 * Returns the folder of the currently selected OneConfig profile, by asking OneConfig's Profiles
 * API.
 */
package telnerex.customblockhighlight.config;

import java.nio.file.Path;

import org.polyfrost.oneconfig.api.config.v1.Profiles;

public final class CBHOneConfig
{
    private CBHOneConfig()
    {
    }

    public static Path profileFolder()
    {
        return Profiles.selectedFolder();
    }
}
