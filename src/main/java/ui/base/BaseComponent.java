package ui.base;

/**
 * Root of the app's UI component types.
 */
public abstract class BaseComponent {
}
