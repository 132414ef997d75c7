package jsonformat;

/**
 * Visitor for boolean values; a value with no further structure.
 */
public interface BooleanFormatVisitor
    extends ValueFormatVisitor
{
}
