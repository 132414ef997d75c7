package jsonformat;

import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Base interface for visitors that carry a serializer provider.
 */
public interface FormatVisitor
{
    /**
     * Accessor for the serializer provider passed via the visitor.
     */
    public SerializerProvider getProvider();

    /**
     * Setter after constructing the visitor instance,
     * to allow access to provider.
     */
    public void setProvider(SerializerProvider p);
}
