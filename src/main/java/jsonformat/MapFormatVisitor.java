package jsonformat;

/**
 * Visitor for map types with keys and values.
 */
public interface MapFormatVisitor
    extends FormatVisitor
{
}
