// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute's value. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /** How the amount combines: added, then times the base, then times the total. */
    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
    }
}
