// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Fire; it stands on air over a block with a sturdy top (no block here burns). */
public class BaseFireBlock extends Block {
    public BaseFireBlock() { super(false, true, FluidState.EMPTY); }

    public static BlockState getState(Level level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).blocksMotion();
    }
}
