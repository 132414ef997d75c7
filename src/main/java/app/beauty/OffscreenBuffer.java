/*
 * Wraps a framebuffer with one texture attached as its color target, giving a render target of a
 * fixed size. The constructor creates both GL objects and marks the buffer ready only when the
 * framebuffer status check passes. bind makes it the draw target with a matching viewport, and
 * release deletes both objects. A buffer can't be resized, so callers replace it when the frame
 * size changes.
 */
package app.beauty;

import android.opengl.GLES20;
import android.util.Log;

public class OffscreenBuffer {
    private static final String TAG = "a";
    private boolean ready;
    private int framebufferId;
    private int textureId;
    private int height;
    private int width;

    public OffscreenBuffer(int height, int width) {
        this.ready = false;
        this.framebufferId = -1;
        this.textureId = -1;
        this.height = height;
        this.width = width;
        this.textureId = GLUtil.createTexture(3553, height, width, true);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        this.framebufferId = framebuffers[0];
        // The new framebuffer stays bound after the constructor returns.
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glBindTexture(3553, this.textureId);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(36160);
        if (status != 36053) {
            Log.e(TAG, "xdf framebuffer error: " + GLES20.glGetError());
        } else {
            this.ready = true;
        }
    }

    public void bind() {
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        // The viewport uses the same (height, width) order as the texture allocation in
        // GLUtil.createTexture, so drawing covers the whole texture.
        GLES20.glViewport(0, 0, this.height, this.width);
    }

    public int getWidth() {
        return width;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void release() {
        int[] framebuffers = new int[1];
        // An id of -1 marks an object never created or already deleted, so a second call to
        // release deletes nothing.
        if (this.framebufferId >= 0) {
            framebuffers[0] = this.framebufferId;
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            this.framebufferId = -1;
        }

        if (this.textureId >= 0) {
            framebuffers[0] = this.textureId;
            GLES20.glDeleteTextures(1, framebuffers, 0);
            this.textureId = -1;
        }

        this.ready = false;
    }
}
