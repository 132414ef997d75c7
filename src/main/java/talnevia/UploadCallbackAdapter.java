/*
 * Gives every FileUploader callback an empty body, so callers override only the ones they need. It
 * also adds onDone, which AvatarPicker calls after a successful register.
 */
package talnevia;

import java.util.List;

public abstract class UploadCallbackAdapter implements FileUploader.UploadCallback {
    @Override
    public void onProgress(int progress) {}

    @Override
    public void onAllUploaded(List urlList) {}

    @Override
    public void onUploadFailed() {}

    @Override
    public void onFileUploaded(String urlPath) {}

    public void onDone() {}
}
