package de.valvidex.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import de.valvidex.core.store.FontCache;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowLottieImageButton;

import java.lang.ref.WeakReference;

/**
 * Loads Lottie animations into views and colours their layers. An animation is looked up by name
 * in the app's assets first (so an app can bring its own), then taken from the SDK's raw resource.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /**
     * Loads the animation and plays it.
     */
    public static void loadAnimation(LottieAnimationView view, String assetName, int rawRes) {
        loadAnimationWithFallback(view, assetName, null, rawRes);
    }

    /**
     * Loads the animation, trying a second asset name before the raw resource, and plays it.
     */
    public static void loadAnimationWithFallback(LottieAnimationView view, String assetName, String fallbackAssetName, int rawRes) {
        if (setComposition(view, assetName, fallbackAssetName, rawRes)) {
            view.playAnimation();
        }
    }

    /**
     * Loads a checkbox's animation without playing it; the box shows the frame of its state.
     */
    public static void loadCheckboxAnimation(IDnowLottieCheckBox checkBox, String assetName, int rawRes) {
        if (setComposition(checkBox, assetName, null, rawRes)) {
            checkBox.setChecked(checkBox.isChecked());
        }
    }

    /**
     * Loads a button's animation without playing it; the button shows its first frame.
     */
    public static void loadButtonAnimation(IDnowLottieImageButton button, String assetName, int rawRes) {
        loadFlashLight(button, assetName, rawRes);
    }

    /**
     * Loads the flash light's animation without playing it; it shows its first (off) frame.
     */
    public static void loadFlashLight(LottieAnimationView flashLight, String assetName, int rawRes) {
        if (setComposition(flashLight, assetName, null, rawRes)) {
            flashLight.setProgress(0f);
        }
    }

    /**
     * Draws every shape under the named layer in one colour.
     */
    public static void setLayerColor(LottieAnimationView view, String layerName, int color) {
        view.addValueCallback(new KeyPath(layerName, "**"), LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new SimpleColorFilter(color)));
    }

    /**
     * Sets the first composition found (asset, fallback asset, raw resource) on the view. Loading
     * is synchronous so the view shows the animation as soon as this returns. False when none
     * could be loaded.
     */
    private static boolean setComposition(LottieAnimationView view, String assetName, String fallbackAssetName, int rawRes) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        LottieComposition composition = fromAsset(context, assetName);
        if (composition == null) {
            composition = fromAsset(context, fallbackAssetName);
        }
        if (composition == null) {
            LottieResult<LottieComposition> result = LottieCompositionFactory.fromRawResSync(context, rawRes);
            composition = result.getValue();
        }
        if (composition == null) {
            return false;
        }
        // A text layer (a button's word) is drawn in the SDK's font of its family.
        view.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return FontCache.loadTypeface(context, fontFamily);
            }
        });
        view.setComposition(composition);
        return true;
    }

    private static LottieComposition fromAsset(Context context, String assetName) {
        if (assetName == null || !assetExists(context, assetName)) {
            return null;
        }
        return LottieCompositionFactory.fromAssetSync(context, assetName).getValue();
    }

    private static boolean assetExists(Context context, String assetName) {
        try {
            context.getAssets().open(assetName).close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Decodes an encoded image (JPEG/PNG bytes) off the main thread and shows it in the image view,
     * if the view is still there.
     */
    @SuppressWarnings("deprecation")
    public static class ImageLoaderTask extends AsyncTask<byte[], Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        public ImageLoaderTask(ImageView imageView) {
            this.imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            byte[] data = params[0];
            if (data == null) {
                return null;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
