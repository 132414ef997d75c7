package jsonformat;

/**
 * Visitor for string values; a value with no further structure.
 */
public interface StringFormatVisitor
    extends ValueFormatVisitor
{
}
