// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** An entity with health, attributes and effects. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected InteractionHand usedHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(type.getAttributeBases());
        health = getMaxHealth();
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    @Override
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    public boolean isFallFlying() { return false; }

    // ---- effects ----

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    /** Adds the effect, or replaces the one there by the game's rule; true if anything changed. */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old != null && !old.isReplacedBy(instance)) return false;
        forceAddEffect(instance);
        return true;
    }

    /** Puts the effect in place of any other of its kind. */
    public void forceAddEffect(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance);
        if (old != null) instance.getEffect().value().removeAttributeModifiers(attributes);
        instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
        clampHealth();
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect);
        if (old == null) return false;
        effect.value().removeAttributeModifiers(attributes);
        clampHealth();
        return true;
    }

    public void removeAllEffects() {
        for (Holder<MobEffect> effect : new ArrayList<>(activeEffects.keySet())) removeEffect(effect);
    }

    private void clampHealth() {
        if (health > getMaxHealth()) health = getMaxHealth();
    }

    /** Counts every effect down one tick; those that run out end. */
    protected void tickEffects() {
        Iterator<Map.Entry<Holder<MobEffect>, MobEffectInstance>> it = activeEffects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Holder<MobEffect>, MobEffectInstance> e = it.next();
            if (!e.getValue().tick()) {
                it.remove();
                e.getKey().value().removeAttributeModifiers(attributes);
            }
        }
        clampHealth();
    }

    /** One tick: effects count down; with the head out of water, 4 air comes back up to the maximum. */
    @Override
    public void tick() {
        super.tick();
        tickEffects();
        // Air only refills here. Under water none is used up and no drowning damage follows,
        // unlike the game, which drains air each tick while the eyes are in water.
        if (!level.getFluidState(BlockPos.containing(getEyePosition())).is(FluidTags.WATER))
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
    }

    // ---- damage ----

    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * Posts LivingAttackEvent (cancellable), then LivingHurtEvent (which may change the amount),
     * then takes the health; at 0 the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || isInvulnerableTo(source)) return false;
        if (LivingAttackEvent.BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (LivingHurtEvent.BUS.post(hurt)) return false;
        // The amount comes straight off health. Armour, resistance, absorption and the game's
        // post-hit invulnerability ticks are not applied here.
        setHealth(health - Math.max(0, hurt.getAmount()));
        if (health <= 0) die(source);
        return true;
    }

    /** Dead: a mob leaves the level; a player stays, with no health. */
    protected void die(DamageSource source) {
        if (level instanceof ServerLevel server) server.entityDied(this, source);
    }

    /** Lands after a fall: posts LivingFallEvent, then takes the distance beyond the safe one. */
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        resetFallDistance();
        if (LivingFallEvent.BUS.post(event)) return false;
        // The damage is not rounded to whole points here, unlike the game. For example, a
        // 4.5-block fall with a safe distance of 3 and a multiplier of 1 takes 1.5.
        double damage = (event.getDistance() - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * event.getDamageMultiplier();
        return damage > 0 && level instanceof ServerLevel server && hurtServer(server, source, (float) damage);
    }

    // ---- using items ----

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    /**
     * Here hands are always empty and setItemInHand does nothing, unlike the game, which uses the
     * equipment slots. So startUsingItem starts nothing unless a subclass overrides both.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {}

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedHand = null;
    }

    /** Finishes the item being used: its effect, then LivingEntityUseItemEvent.Finish, then what is left. */
    public void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedHand;
        ItemStack used = useItem.copy();
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level, this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, used, 0, result);
        LivingEntityUseItemEvent.Finish.BUS.post(event);
        stopUsingItem();
        if (event.getResultStack() != getItemInHand(hand)) setItemInHand(hand, event.getResultStack());
    }
}
