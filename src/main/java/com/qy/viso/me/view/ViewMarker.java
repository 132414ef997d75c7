package com.qy.viso.me.view;

/**
 * An empty marker interface with no members. Only the type itself has meaning.
 */
public interface ViewMarker {
}
