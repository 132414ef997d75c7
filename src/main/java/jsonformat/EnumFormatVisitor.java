package jsonformat;

/**
 * Visitor for enum values, a value drawn from a fixed set.
 */
public interface EnumFormatVisitor
    extends ValueFormatVisitor
{
}
