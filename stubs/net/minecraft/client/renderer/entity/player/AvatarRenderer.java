// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;

/** Draws players: here only the layers added to it. */
public class AvatarRenderer<T extends Player> implements RenderLayerParent<AvatarRenderState, PlayerModel> {
    private final PlayerModel model = new PlayerModel();
    private final List<RenderLayer<AvatarRenderState, PlayerModel>> layers = new ArrayList<>();

    @Override
    public PlayerModel getModel() { return model; }

    public boolean addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer) { return layers.add(layer); }

    public AvatarRenderState createRenderState(T player) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.x = player.getX();
        state.y = player.getY();
        state.z = player.getZ();
        return state;
    }

    public void submit(AvatarRenderState state, PoseStack stack, SubmitNodeCollector collector, int light) {
        // Only the added layers are drawn, each given zero rotations, while the game also draws
        // the model and passes the player's yaw and pitch.
        for (RenderLayer<AvatarRenderState, PlayerModel> layer : layers) layer.submit(stack, collector, light, state, 0, 0);
    }
}
