/*
 * Lets Mod Menu open the presets screen as the mod's settings screen, passing its current screen
 * as the one to return to.
 */
package telnerex.customblockhighlight.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import telnerex.customblockhighlight.config.screenrenderbullshit.PresetsScreen;

public class ModMenuIntegration implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return PresetsScreen::new;
    }
}
