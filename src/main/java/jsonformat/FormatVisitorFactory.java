/*
 * Declares one factory method per JSON value shape, each returning a visitor for the given
 * JavaType. The nested Base class stores the serializer provider and returns null from every
 * format getter it implements. Base leaves getIntegerFormat abstract, so any concrete subclass
 * must supply at least that one.
 */
package jsonformat;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Factory used for constructing visitors.
 */
public interface FormatVisitorFactory
    extends FormatVisitor
{
    public StringFormatVisitor getStringFormat(JavaType type);
    /**
     * Unlike the other getters this one returns a PropertyFormatVisitor, and it is the only getter
     * that Base does not implement.
     */
    public PropertyFormatVisitor getIntegerFormat(JavaType type);

    public ArrayFormatVisitor getArrayFormat(JavaType type);

    public BooleanFormatVisitor getBooleanFormat(JavaType type);

    public EnumFormatVisitor getEnumFormat(JavaType type);

    public NumberFormatVisitor getNumberFormat(JavaType type);

    public ValueFormatVisitor getValueFormat(JavaType type);

    public MapFormatVisitor getMapFormat(JavaType type);

    public ContainerFormatVisitor getContainerFormat(JavaType type);

    /**
     * Base implementation that returns no visitor for the formats it covers.
     */
    public static abstract class Base implements FormatVisitorFactory
    {
        /**
         * Shared by getProvider and setProvider; setProvider can later replace the value passed to
         * the constructor.
         */
        protected SerializerProvider provider;
        
        public Base(SerializerProvider p) { provider = p; }

        @Override
        public SerializerProvider getProvider() { return provider; }
        
        @Override
        public StringFormatVisitor getStringFormat(JavaType type) {
            // Null means there is no visitor for this shape; subclasses override only the getters
            // they support.
            return null;
        }

        @Override
        public ArrayFormatVisitor getArrayFormat(JavaType type) {
            return null;
        }

        @Override
        public BooleanFormatVisitor getBooleanFormat(JavaType type) {
            return null;
        }

        @Override
        public EnumFormatVisitor getEnumFormat(JavaType type) {
            return null;
        }

        @Override
        public NumberFormatVisitor getNumberFormat(JavaType type) {
            return null;
        }

        @Override
        public void setProvider(SerializerProvider p) {
            provider = p;
        }

        @Override
        public ValueFormatVisitor getValueFormat(JavaType type) {
            return null;
        }

        @Override
        public MapFormatVisitor getMapFormat(JavaType type) {
            return null;
        }

        @Override
        public ContainerFormatVisitor getContainerFormat(JavaType type) {
            return null;
        }
    }
}
