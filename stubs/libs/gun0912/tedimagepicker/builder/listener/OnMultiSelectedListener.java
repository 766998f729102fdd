/*
 * Stand-in for gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener (TedImagePicker),
 * which is not served by the package registries this project reaches. Written from the caller
 * (MyAccountFragment): the chosen images arrive as Uris.
 */
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

import java.util.List;

public interface OnMultiSelectedListener {
    void onSelected(List<? extends Uri> uriList);
}
