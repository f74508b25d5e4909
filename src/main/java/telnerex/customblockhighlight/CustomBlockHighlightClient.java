/*
 * Client entrypoint that, once at startup, loads the saved settings with ConfigManager and makes
 * them the active configuration every draw reads.
 */
package telnerex.customblockhighlight;

import net.fabricmc.api.ClientModInitializer;

import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.config.ConfigManager;

public final class CustomBlockHighlightClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BlockHighlightConfig.setActive(ConfigManager.load());
    }
}
