// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Fire; it stands on air next to a solid block. */
public class BaseFireBlock extends Block {
    public BaseFireBlock() { super(false, true, FluidState.EMPTY); }

    public static BlockState getState(Level level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        if (!level.getBlockState(pos).isAir()) return false;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).blocksMotion()) return true;
        }
        return false;
    }
}
