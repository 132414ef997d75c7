package jsonformat;

/**
 * Visitor for array types, whose elements are visited as items.
 */
public interface ArrayFormatVisitor
    extends FormatVisitor
{
}
