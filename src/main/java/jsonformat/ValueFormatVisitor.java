package jsonformat;

import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;

/**
 * Interface called for primitive values that have no further structure
 * (dynamic type defined by set of possible values)
 *
 */
public interface ValueFormatVisitor
    extends FormatVisitor
{
    /**
     * Method called when a primitive value is reached that does not have specific
     * type beyond that indicate argument.
     *
     * @param type Detected type associated with value
     */
    public void visit(JsonFormatTypes type);
}
