/*
 * Reproduces, for tests, how the mod is reached. Entrypoints are built by reflection from
 * fabric.mod.json. The mixin handler is called with the game's renderer as the wrapped call.
 * Screen buttons are pressed by their label.
 */
package telnerex.customblockhighlight;

import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.feature.*;

import telnerex.customblockhighlight.mixin.ShapeOutlineFeatureRendererMixin;

/** What Fabric, Mixin and the game do around the mod, for the tests and the example. */
public final class Host {
    /** The entrypoint fabric.mod.json names under key, made as Fabric makes it. */
    @SuppressWarnings("unchecked")
    public static <T> T entrypoint(String key) throws Exception {
        // Takes the first class listed under the key in the entrypoints object and builds it with
        // its public no-argument constructor.
        try (var json = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"))) {
            return (T) Class.forName(JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints")
                .getAsJsonArray(key).get(0).getAsString()).getConstructor().newInstance();
        }
    }

    /** buildGroup once Mixin has merged the mod's handler into it, with game's own as the original. */
    public static ShapeOutlineFeatureRendererMixin buildGroup(ShapeOutlineFeatureRenderer game, List<ShapeOutlineFeatureRenderer.Submit> submits) throws Exception {
        // An anonymous subclass gives an instance of the mixin class to call the handler on.
        ShapeOutlineFeatureRendererMixin merged = new ShapeOutlineFeatureRendererMixin() {};
        // The handler is looked up by name and parameter types and made accessible, since it need
        // not be public.
        var handler = ShapeOutlineFeatureRendererMixin.class.getDeclaredMethod("cbh$restyle", FeatureFrameContext.class, List.class, Operation.class);
        handler.setAccessible(true);
        // Calling the original runs the game's buildGroup with the passed context and the same
        // submits.
        handler.invoke(merged, new FeatureFrameContext(), submits, (Operation<Void>) args -> {
            game.buildGroup((FeatureFrameContext) args[0], submits);
            return null;
        });
        return merged;
    }

    public static void press(Screen screen, String label) {
        // Presses the first widget whose text equals label, and throws if there is none.
        screen.widgets.stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }
}
