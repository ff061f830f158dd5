// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** A kind of block: whether it is solid or may be replaced, and its fluid. */
public class Block {
    public static final int UPDATE_ALL = 3;
    private final boolean solid;
    private final boolean replaceable;
    private final FluidState fluid;
    private BlockState defaultState;

    public Block(boolean solid, boolean replaceable, FluidState fluid, Property<?>... properties) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.fluid = fluid;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, 0);
        defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isSolid() { return solid; }

    public boolean isReplaceable() { return replaceable; }

    public FluidState getFluidState() { return fluid; }

    /** A right-click on the block with nothing done by the item. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** A scheduled tick that has come due. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {}

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "Block{?}" : id.getPath();
    }
}
