package jsonformat;

import com.fasterxml.jackson.databind.BeanProperty;

/**
 * Callback interface used for structured types with named properties.
 *
 */
public interface PropertyFormatVisitor
    extends FormatVisitor
{
    /**
     * Method called when structured type has a named property.
     *
     * @param prop Property description
     */
    public void visitProperty(BeanProperty prop);
    
    /**
     * Method called when structured type has an optional named property.
     *
     * @param prop Property description
     */
    public void visitOptionalProperty(BeanProperty prop);
}
