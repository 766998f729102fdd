package com.syrilin.caloriecontrol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilin.caloriecontrol.fragments.HomeFragment;
import com.syrilin.caloriecontrol.fragments.MyAccountFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    private void openMyAccount() {
        launch();
        waitForScreen(HomeFragment.class);
        loginAsDemo();
        click(R.id.my_account_btn);
        waitForScreen(MyAccountFragment.class);
        waitUntil("the customer's details", () -> text(R.id.tv_name).length() > 0);
    }

    private String text(int id) {
        TextView v = view(id);
        return v.getText().toString();
    }

    private static State.Customer demo() {
        synchronized (server.state) {
            return server.state.customer("57");
        }
    }

    @Test
    public void myAccountShowsTheCustomerAndUploadsANewPhoto() throws Exception {
        openMyAccount();
        assertEquals("Demo Customer", text(R.id.tv_name));
        assertEquals("1800 Kcal - Balanced", text(R.id.tv_kcal));

        File photo = new File(activity.getCacheDir(), "me.jpg");
        Bitmap big = Bitmap.createBitmap(1224, 1632, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(R.id.relative_user);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        waitUntil("the new photo on the customer", () -> "/uploads/me.jpg".equals(demo().image));
        byte[] sent;
        synchronized (server.state) {
            sent = server.state.uploads.get("me.jpg");
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        assertEquals("compressed to at most 612 x 816", 612, size.outWidth);
        // a new visit shows the photo from the service
        click(R.id.my_account_btn);
        waitUntil("the uploaded photo shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its replies on the clock
            // Picasso shows a loaded picture (never its placeholder) as a PicassoDrawable; the seed customer has none
            Drawable shown = ((ImageView) view(R.id.img_user)).getDrawable();
            return shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable");
        });
    }
}
