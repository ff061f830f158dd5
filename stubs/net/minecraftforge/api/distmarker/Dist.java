// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.api.distmarker;

/** The side a class belongs to. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
