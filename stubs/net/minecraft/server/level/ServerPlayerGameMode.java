// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** A player's game mode, and what right-clicks do on the server. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    /** Sets the mode and the abilities it gives; false if it was already set. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
        return true;
    }

    /**
     * A right-click with an item: posts RightClickItem (cancellable); uncancelled, the item's use
     * runs. An item left being used is finished at once.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        InteractionResult result;
        if (PlayerInteractEvent.RightClickItem.BUS.post(event)) {
            result = event.getCancellationResult();
        } else {
            result = stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
        }
        if (player.isUsingItem()) player.completeUsingItem();
        return result;
    }

    /** A right-click on a block: posts RightClickBlock (cancellable), then the block, then the item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit);
        if (PlayerInteractEvent.RightClickBlock.BUS.post(event)) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        InteractionResult result = state.getBlock().useWithoutItem(state, level, hit.getBlockPos(), player, hit);
        return result != InteractionResult.PASS ? result : useItem(player, level, stack, hand);
    }
}
