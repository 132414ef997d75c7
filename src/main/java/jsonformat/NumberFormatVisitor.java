package jsonformat;

/**
 * Visitor for numeric values; a value with no further structure.
 */
public interface NumberFormatVisitor
    extends ValueFormatVisitor
{
}
