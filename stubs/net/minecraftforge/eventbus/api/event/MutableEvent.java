// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.eventbus.api.event;

/** Base of the events. */
public abstract class MutableEvent {
}
