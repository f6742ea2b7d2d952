/*
 * Starts a test host on the surgery_pack datapack and checks the recipe JSON its server kept:
 * which ids remain in each namespace and what the betternether flaming ruby sword recipe holds.
 * Both tests read one static map, built once when the class loads.
 */
package garbevan.teraphobia.forge.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;

import garbevan.teraphobia.forge.TestHost;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RecipeSurgeryTest {
    /** What stays after the server loaded the recipe JSON of the test pack. */
    static final Map<ResourceLocation, JsonElement> recipes =
        new TestHost(Path.of("src/test/resources/surgery_pack")).server.m_129894_().recipes;

    static String ids(String namespace) {
        // A TreeSet of the id strings sorts them, so the result reads like "[a:x, a:y]" whatever
        // order the map holds. A namespace with no recipes gives "[]".
        return new TreeSet<>(recipes.keySet().stream().filter(id -> id.m_135827_().equals(namespace)).map(Object::toString).toList()).toString();
    }

    static JsonElement ruby(String member) {
        return recipes.get(new ResourceLocation("betternether:flaming_ruby_sword")).getAsJsonObject().get(member);
    }

    @Test
    void dataLoadRemovesListedRecipesAndPatchesFlamingRuby() {
        assertEquals("[minecraft:tag_smelting]", ids("minecraft"));
        assertEquals("[teraphobia:saddle]", ids("teraphobia"));
        assertEquals("{\"item\":\"alexscaves:primal_magma\"}", ruby("addition").toString());
    }

    @Test
    void surgeryRules() {
        assertEquals("[r:array, r:flaming_ruby_sword, r:item_first, r:list, r:smoking]", ids("r"));
        assertEquals("[\"minecraft:sculk_catalyst\",{\"item\":\"alexscaves:primal_magma\"}]", ruby("base").toString());
        // Searches each recipe's whole JSON text, so this passes only if no recipe other than the
        // sword mentions primal_magma anywhere.
        assertEquals("[betternether:flaming_ruby_sword]", new TreeSet<>(recipes.entrySet().stream()
            .filter(e -> e.getValue().toString().contains("primal_magma")).map(e -> e.getKey().toString()).toList()).toString());
        assertEquals("[betternether:flaming_ruby_block, betternether:flaming_ruby_sword, betternether:ruby_sword]", ids("betternether"));
    }
}
