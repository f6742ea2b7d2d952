// Stand-in of Forge's conditional loot modifier base and its "conditions" codec field.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    /** Decodes "conditions" (random_chance is the one condition this stand-in reads). */
    protected static <T extends LootModifier> RecordCodecBuilder<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        // The instance argument is ignored, and a missing conditions key gives an empty array,
        // while Forge's codec requires the conditions field.
        return new RecordCodecBuilder<>(json -> {
            JsonArray list = json.has("conditions") ? json.getAsJsonArray("conditions") : new JsonArray();
            LootItemCondition[] out = new LootItemCondition[list.size()];
            for (int i = 0; i < out.length; i++) {
                JsonObject c = list.get(i).getAsJsonObject();
                String type = c.get("condition").getAsString();
                if (!type.equals("minecraft:random_chance")) throw new IllegalArgumentException("Unknown loot condition " + type);
                out[i] = new LootItemRandomChanceCondition(c.get("chance").getAsFloat());
            }
            return out;
        });
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition c : conditions)
            if (!c.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
