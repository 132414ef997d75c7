package app.helper;

/**
 * Call helper that AVChatLauncher can hand out; it has none by default.
 */
public interface AVChatHelper {
}
