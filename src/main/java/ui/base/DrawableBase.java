/*
 * Abstract base for drawable components that adds no members to BaseComponent.
 */
package ui.base;

public abstract class DrawableBase extends BaseComponent {
}
