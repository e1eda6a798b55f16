/*
 * Gson adapter that writes any Resource as a bare JSON string holding its name, and reads such a
 * string back.
 */
package net.obvovio.myfarm.resource;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ResourceGson implements JsonDeserializer<Resource>, JsonSerializer<Resource> {
	@Override
	public Resource deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		// Only the string is read, so the result is always a ResourceDto carrying the name and
		// nothing else, whatever Resource type was written.
		return ResourceDto.of(jsonElement.getAsString());
	}

	@Override
	public JsonElement serialize(Resource resource, Type type, JsonSerializationContext jsonSerializationContext) {
		return new JsonPrimitive(resource.getName());
	}
}
