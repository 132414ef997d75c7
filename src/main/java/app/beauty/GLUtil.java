/*
 * Static helpers for OpenGL ES 2.0 setup, used by the offscreen buffer and shape drawing: error
 * checking, shader compiling, program linking and texture creation. createProgram builds on
 * loadShader. All of them issue GL calls and read GL error or status state, so they must run on a
 * thread with a current GL context.
 */
package app.beauty;

import android.opengl.GLES20;
import android.util.Log;

public abstract class GLUtil {
    public GLUtil() {
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        // Any pending GL error is logged and turned into a RuntimeException, not only one caused
        // by op; glGetError also clears the error it returns.
        if (error != 0) {
            Log.e("GLUtil", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        } else {
            int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (pixelShader == 0) {
                return 0;
            } else {
                // A zero program handle skips attaching and linking, and zero is returned after
                // the shaders are deleted.
                int program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, pixelShader);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    // Detaching right after linking lets the glDeleteShader calls below free the
                    // shaders at once, since a linked program no longer needs them.
                    GLES20.glDetachShader(program, vertexShader);
                    GLES20.glDetachShader(program, pixelShader);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
                    // A failed link logs the info log, deletes the program and yields 0, which
                    // callers must treat as no program.
                    if (linkStatus[0] != 1) {
                        Log.e("ES20_ERROR", "Could not link program: ");
                        Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }

                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(pixelShader);
                return program;
            }
        }
    }

    public static int createTexture(int textType, int height, int width, boolean doTextureAlloc) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureHandle = textures[0];
        // A zero name means generation failed, and -1 is returned instead; OffscreenBuffer.release
        // skips that value when deleting.
        if (textureHandle == 0) {
            return -1;
        } else {
            // The texture stays bound to textType when this method returns.
            GLES20.glBindTexture(textType, textureHandle);
            // With doTextureAlloc, storage is allocated with null pixel data so the texture can
            // serve as a render target. Height is passed as the first size argument, the same
            // order OffscreenBuffer uses for its viewport.
            if (doTextureAlloc) {
                GLES20.glTexImage2D(textType, 0, 6408, height, width, 0, 6408, 5121, null);
            }

            checkGlError("glBindTexture mVideoTextureID");
            GLES20.glTexParameterf(textType, 10241, 9729.0F);
            GLES20.glTexParameterf(textType, 10240, 9729.0F);
            GLES20.glTexParameteri(textType, 10242, 33071);
            GLES20.glTexParameteri(textType, 10243, 33071);
            checkGlError("glTexParameteri mVideoTextureID");
            return textureHandle;
        }
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, 35713, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("GLUtil", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        // Every failure path deletes the shader and throws, so callers never receive 0.
        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        } else {
            return shader;
        }
    }
}
