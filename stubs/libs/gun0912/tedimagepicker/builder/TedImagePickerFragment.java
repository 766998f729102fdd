/*
 * Part of the stand-in for TedImagePicker (see TedImagePicker.java for why). A headless fragment:
 * when added it starts the platform's picker (ACTION_GET_CONTENT for the mime type, several
 * allowed); on the answer it collects the chosen Uris (getClipData() or getData()), keeps at most
 * maxCount (showing maxCountMessage as a Toast when more were chosen), removes itself and hands
 * the Uris to the listener. A cancelled or empty answer only removes it.
 */
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

public class TedImagePickerFragment extends Fragment {
    public static final String TAG = "TedImagePicker";
    static final int REQUEST_PICK = 7301;

    private String mimeType;
    private int maxCount;
    private String maxCountMessage;
    private OnMultiSelectedListener listener;

    public TedImagePickerFragment() {
    }

    static TedImagePickerFragment create(String mimeType, int maxCount, String maxCountMessage, OnMultiSelectedListener listener) {
        TedImagePickerFragment fragment = new TedImagePickerFragment();
        fragment.mimeType = mimeType;
        fragment.maxCount = maxCount;
        fragment.maxCountMessage = maxCountMessage;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after the activity was recreated has already asked.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.size() > maxCount) {
            if (maxCountMessage != null && getContext() != null) {
                Toast.makeText(getContext(), maxCountMessage, Toast.LENGTH_SHORT).show();
            }
            uris = new ArrayList<>(uris.subList(0, maxCount));
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null && !uris.isEmpty()) {
            listener.onSelected(uris);
        }
    }
}
