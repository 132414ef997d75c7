/*
 * Draws a full-viewport textured quad that copies a source texture, either an external camera
 * texture or a plain 2D texture, into whatever framebuffer is bound. setup builds the vertex and
 * texture-coordinate buffers and compiles a shader program matched to the texture target chosen in
 * the constructor. draw then clears, binds the texture and draws with the caller's texture matrix.
 * The model-view-projection matrix stays identity, so vertices are drawn as given in clip space.
 */
package app.beauty;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RectShape {
    /**
     * Quad size in clip-space units; 2 spans -1 to 1, which covers the full viewport.
     */
    private float width = 2.0F;
    private float height = 2.0F;
    private int positionAttrib;
    private int texCoordAttrib;
    private int mvpMatrixUniform;
    private int texMatrixUniform;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int program = -1;
    private float[] mvpMatrix = new float[16];
    /**
     * Chosen once in the constructor. It selects both the shader and the bind target, so a shape
     * can't switch texture kinds later.
     */
    private int textureTarget;

    public RectShape(int texType) {
        textureTarget = texType;
        setup();
    }

    public void draw(int textureId, float[] texMatrix) {
        // The clear uses opaque green, so any pixel the quad leaves uncovered shows green.
        GLES20.glClearColor(0.0F, 1.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.program);
        GLES20.glUniformMatrix4fv(this.mvpMatrixUniform, 1, false, this.mvpMatrix, 0);
        // The caller's matrix transforms each corner's texture coordinate in the vertex shader;
        // for camera frames this is the frame's textureTransform.
        GLES20.glUniformMatrix4fv(this.texMatrixUniform, 1, false, texMatrix, 0);
        // A non-positive id skips binding, so whatever texture is currently bound to the target
        // gets sampled.
        if (textureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, textureId);
        }

        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        // 18 floats at 3 per vertex give 6 vertices, which make two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertexBuffer.capacity() / 3);
        // Errors are only logged here, not thrown as in GLUtil.checkGlError, so a bad frame
        // doesn't abort the caller.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("RectShape", "xdf glError " + error);
        }

    }

    protected void setup() {
        Matrix.setIdentityM(this.mvpMatrix, 0);
        float w = this.width;
        float h = this.height;
        float[] rectArray;
        if (this.textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            // With w = h = 2 the triangles are (-1,-1),(1,1),(-1,1) and (1,1),(-1,-1),(1,-1); both
            // branches use the same corners.
            rectArray = new float[]{-w / 2.0F, -h / 2.0F, 0.0F, w / 2.0F, h / 2.0F, 0.0F, -w / 2.0F, h / 2.0F, 0.0F, w / 2.0F, h / 2.0F, 0.0F, -w / 2.0F, -h / 2.0F, 0.0F, w / 2.0F, -h / 2.0F, 0.0F};
        } else {
            rectArray = new float[]{-w / 2.0F, -h / 2.0F, 0.0F, w / 2.0F, h / 2.0F, 0.0F, -w / 2.0F, h / 2.0F, 0.0F, w / 2.0F, h / 2.0F, 0.0F, -w / 2.0F, -h / 2.0F, 0.0F, w / 2.0F, -h / 2.0F, 0.0F};
        }

        // glVertexAttribPointer reads client memory directly, so it needs direct buffers in native
        // byte order, at 4 bytes per float.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(rectArray.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexByteBuffer.asFloatBuffer();
        this.vertexBuffer.put(rectArray);
        this.vertexBuffer.position(0);
        String vertexShaderCode;
        String fragShaderCode;
        // The external target needs the GL_OES_EGL_image_external extension and a
        // samplerExternalOES in the fragment shader. The 2D path uses sampler2D, and both paths
        // use the same vertex shader.
        if (this.textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            vertexShaderCode = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 a_Position;\nattribute vec2 aTexCoor;\nvarying vec2 vTextureCoord;\nuniform float uAngle;\nvoid main(){\n    gl_Position = uMVPMatrix * a_Position;\n    vTextureCoord = (uTexMatrix * vec4(aTexCoor, 0.0, 1.0)).xy;\n}\n";
            fragShaderCode = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES uTexture;\n\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCoord); // vec4(1.0, 0.0, 0.0, 1.0);\n}\n";
            this.program = GLUtil.createProgram(vertexShaderCode, fragShaderCode);
            this.positionAttrib = GLES20.glGetAttribLocation(this.program, "a_Position");
            this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "aTexCoor");
            this.mvpMatrixUniform = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
            this.texMatrixUniform = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
        } else {
            vertexShaderCode = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 a_Position;\nattribute vec2 aTexCoor;\nvarying vec2 vTextureCoord;\nuniform float uAngle;\nvoid main(){\n    gl_Position = uMVPMatrix * a_Position;\n    vTextureCoord = (uTexMatrix * vec4(aTexCoor, 0.0, 1.0)).xy;\n}\n";
            fragShaderCode = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uTexture;\n\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCoord); // vec4(1.0, 0.0, 0.0, 1.0);\n}\n";
            this.program = GLUtil.createProgram(vertexShaderCode, fragShaderCode);
            this.positionAttrib = GLES20.glGetAttribLocation(this.program, "a_Position");
            this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "aTexCoor");
            this.mvpMatrixUniform = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
            this.texMatrixUniform = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
        }

        // Texture coordinates pair with the vertices in order, so clip (-1,-1) samples (0,0) and
        // (1,1) samples (1,1) before uTexMatrix is applied.
        float[] texCoordArray = new float[]{0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoordArray.length * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        this.texCoordBuffer.put(texCoordArray);
        // Resetting the position to 0 lets glVertexAttribPointer read from the start of each
        // buffer.
        this.texCoordBuffer.position(0);
    }
}
