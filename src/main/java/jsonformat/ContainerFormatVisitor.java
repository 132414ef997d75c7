package jsonformat;

/**
 * Visitor for container types that hold other values.
 */
public interface ContainerFormatVisitor
    extends FormatVisitor
{
}
