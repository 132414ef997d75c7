package live.vicq.beauty;

import com.tencent.effect.beautykit.TEBeautyKit;

/**
 * Hands out the beauty kit and renderers and holds the face listener. The kit is the effect kit's
 * stand-in, which renders nothing: its panel opens with no effects, and the renderers pass every
 * frame through unchanged, tracking no faces.
 */
public class BeautyManager {
    private static volatile BeautyManager instance;

    private IFaceListener faceListener;
    private TEBeautyKit beautyKit;

    private BeautyManager() {
    }

    public static BeautyManager getInstance() {
        if (instance == null) {
            synchronized (BeautyManager.class) {
                if (instance == null) {
                    instance = new BeautyManager();
                }
            }
        }
        return instance;
    }

    public IBeautyRenderer createRenderer() {
        return new PassThroughRenderer();
    }

    /**
     * The one kit, made on first use.
     */
    public synchronized TEBeautyKit getBeautyKit() {
        if (beautyKit == null) {
            beautyKit = new TEBeautyKit();
        }
        return beautyKit;
    }

    /**
     * Null removes the listener. No face tracking runs, so it is never called.
     */
    public void setFaceListener(IFaceListener listener) {
        faceListener = listener;
    }

    /**
     * Keeps its running state and camera facing, and returns the input texture from every render.
     */
    private static final class PassThroughRenderer implements IBeautyRenderer {
        private boolean started;
        private boolean released;
        private boolean frontCamera = true;

        @Override
        public int render(int textureId, int textureType, int width, int height, int outputWidth, int outputHeight,
                          int flag, byte[] frameData) {
            return textureId;
        }

        @Override
        public void start() {
            if (!released) {
                started = true;
            }
        }

        @Override
        public void stop() {
            started = false;
        }

        @Override
        public void release() {
            started = false;
            released = true;
        }

        @Override
        public void changeCamera(boolean front) {
            frontCamera = front;
        }
    }
}
