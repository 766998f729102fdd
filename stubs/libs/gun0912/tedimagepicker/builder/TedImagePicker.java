/*
 * Stand-in for gun0912.tedimagepicker.builder.TedImagePicker, which is not served by the package
 * registries this project reaches. Written from the caller (MyAccountFragment):
 * with(activity).image().max(count, message).startMultiImage(listener). The work is done by the
 * platform's picker (ACTION_GET_CONTENT, images, several allowed), asked for by a headless
 * fragment (TedImagePickerFragment) that hands at most max chosen Uris to the listener.
 */
package gun0912.tedimagepicker.builder;

import androidx.fragment.app.FragmentActivity;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

public final class TedImagePicker {

    private TedImagePicker() {
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final FragmentActivity activity;
        private String mimeType = "image/*";
        private int maxCount = Integer.MAX_VALUE;
        private String maxCountMessage;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder image() {
            mimeType = "image/*";
            return this;
        }

        public Builder max(int maxCount, String maxCountMessage) {
            this.maxCount = maxCount;
            this.maxCountMessage = maxCountMessage;
            return this;
        }

        public void startMultiImage(OnMultiSelectedListener listener) {
            TedImagePickerFragment fragment = TedImagePickerFragment.create(mimeType, maxCount, maxCountMessage, listener);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, TedImagePickerFragment.TAG)
                    .commit();
        }
    }
}
