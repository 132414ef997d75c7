package live.vicq.beauty;

/**
 * Applies the beauty effects to a camera texture on the GL thread. render returns the texture that
 * holds the result; when that is the input texture, the frame was left as it was.
 */
public interface IBeautyRenderer {
    int render(int textureId, int textureType, int width, int height, int outputWidth, int outputHeight,
               int flag, byte[] frameData);

    void start();

    void stop();

    void release();

    void changeCamera(boolean front);
}
