// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** The blocks of the stand-in world. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false, true, FluidState.EMPTY));
    public static final Block STONE = register("stone", new Block(true, false, FluidState.EMPTY));
    public static final Block WATER = register("water", new Block(false, true, new FluidState(Fluids.WATER, true)));
    public static final Block LAVA = register("lava", new Block(false, true, new FluidState(Fluids.LAVA, true)));
    public static final Block CAKE = register("cake", new CakeBlock());
    public static final Block PACKED_ICE = register("packed_ice", new Block(true, false, FluidState.EMPTY));
    /** Melts back into water when its scheduled tick comes. */
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(true, false, FluidState.EMPTY) {
        @Override
        public void tick(BlockState state, ServerLevel level, BlockPos pos) {
            // Turns to water on any due tick; the game's frosted ice melts only once its age
            // reaches its maximum and the light allows, and otherwise schedules another tick.
            level.setBlockAndUpdate(pos, WATER.defaultBlockState());
        }
    });
    public static final Block FIRE = register("fire", new BaseFireBlock());

    private Blocks() {}

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), block);
        return block;
    }
}
