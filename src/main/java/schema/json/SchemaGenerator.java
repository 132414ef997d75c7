/*
 * Builds a Jackson JsonNode schema for a type hint using a SerializerProvider, with an overload
 * that also says whether the value is optional.
 */
package schema.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.lang.reflect.Type;

public interface SchemaGenerator {
    JsonNode getSchema(SerializerProvider provider, Type typeHint);

    JsonNode getSchema(SerializerProvider provider, Type typeHint, boolean isOptional);
}
