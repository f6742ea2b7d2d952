// Stand-in of Minecraft 1.20.1's entity: real position, tags, persistent data, riding and NBT save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    public RandomSource f_19796_ = RandomSource.m_216327_();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean shiftKeyDown;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_284127_(Level value) {
        level = value;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel s ? s.m_7654_() : null;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public void m_20084_(UUID value) {
        uuid = value;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float value) {
        yRot = value;
    }

    public void m_146926_(float value) {
        xRot = value;
    }

    public void m_6034_(double nx, double ny, double nz) {
        x = nx;
        y = ny;
        z = nz;
    }

    public void m_6027_(double nx, double ny, double nz) {
        m_6034_(nx, ny, nz);
    }

    public void m_7678_(double nx, double ny, double nz, float yaw, float pitch) {
        m_6034_(nx, ny, nz);
        yRot = yaw;
        xRot = pitch;
    }

    public void m_6021_(double nx, double ny, double nz) {
        m_6034_(nx, ny, nz);
    }

    public float m_20206_() {
        return type.height();
    }

    /**
     * Eye height is always 0.85 of the height here, whereas in Minecraft subclasses such as
     * players use their own eye height.
     */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20206_() * 0.85, z);
    }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    /** Forge's per-entity data, saved under ForgeData. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    /**
     * The force flag is ignored and only this entity and its current vehicle are refused;
     * Minecraft also refuses a mount that rides this entity and, without force, checks whether the
     * ride is allowed.
     */
    public boolean m_7998_(Entity mount, boolean force) {
        if (mount == this || mount == vehicle) return false;
        m_8127_();
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public Component m_5446_() {
        return customName != null ? customName : type.m_20676_();
    }

    public void m_146915_(boolean value) {
        glowing = value;
    }

    public boolean hasGlowingTag() {
        return glowing;
    }

    public void m_20260_(boolean value) {
        shiftKeyDown = value;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public String m_6302_() {
        return m_20149_();
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Removal without death: riders get off, the level forgets the entity. */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        for (Entity p : m_20197_()) p.m_8127_();
        m_8127_();
        if (level instanceof ServerLevel s) s.removeEntity(this);
    }

    public void m_6074_() {
        m_146870_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** One game tick of the entity itself. */
    public void m_8119_() {
    }

    public boolean m_20223_(CompoundTag tag) {
        if (m_20159_() || removed) return false;
        tag.m_128359_("id", EntityType.m_20613_(type).toString());
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double v : new double[] {x, y, z}) pos.add(new NumericTag(v, 6, "d"));
        tag.m_128365_("Pos", pos);
        // Rotation is stored as separate Yaw and Pitch floats and the UUID as a string, while
        // Minecraft writes a Rotation list and a UUID int array.
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128359_("UUID", uuid.toString());
        ListTag tagList = new ListTag();
        for (String t : tags) tagList.add(StringTag.m_129297_(t));
        tag.m_128365_("Tags", tagList);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        ListTag tagList = tag.m_128437_("Tags", 8);
        // Loaded tags are added to those the entity already holds; Minecraft clears the tag set
        // first.
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.m_128778_(i));
        if (tag.m_128441_("CustomName")) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return EntityType.m_20613_(type) + "[" + uuid + "]";
    }
}
