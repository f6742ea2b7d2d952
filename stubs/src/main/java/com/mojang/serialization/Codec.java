// Stand-in of DataFixerUpper's codec, decoding JSON only (all the host needs).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement input);
}
