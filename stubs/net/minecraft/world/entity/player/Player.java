// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/** A player: abilities, food, inventory and game mode. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public abstract GameType gameMode();

    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }

    public boolean hasInfiniteMaterials() { return isCreative(); }

    public String getScoreboardName() { return name; }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Sends the abilities to the client. */
    public void onUpdateAbilities() {}

    public FoodData getFoodData() { return foodData; }

    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand();
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setOffhand(stack);
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Looks only at the abilities; the game also checks the entity-wide invulnerability and
        // the gamerules that turn off drowning, fall, fire and freeze damage.
        return abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** A melee hit: posts AttackEntityEvent, then hurts the target by the attack damage. */
    public void attack(Entity target) {
        if (AttackEntityEvent.BUS.post(new AttackEntityEvent(this, target))) return;
        if (level() instanceof ServerLevel server) {
            // Deals the attribute value alone; the game also applies attack cooldown, critical
            // hits, sweeps, knockback and enchantment bonuses.
            target.hurtServer(server, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }
}
