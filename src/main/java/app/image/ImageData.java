package app.image;

/**
 * Decoded image content handed to a DrawableFactory.
 */
public interface ImageData {
}
