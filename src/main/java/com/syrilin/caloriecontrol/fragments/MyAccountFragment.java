/*
 * Shows the signed-in customer's account screen and lets them change their profile picture. On
 * start it sets up the shared top bar held in MainActivity's static views. It then either redraws
 * a cached customer record or fetches one, showing the name, last diet name and avatar. The cards
 * hand off to other screens through Navigator, and the logout card confirms before restarting
 * MainActivity. Tapping the avatar, with permissions granted, opens a picker; the chosen file is
 * shown, compressed, uploaded, its name sent to the account, and the details re-fetched. Each
 * network call shows the spinner and disables the layout until its callback runs.
 */
package com.syrilin.caloriecontrol.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.Navigator;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.FixControl;
import com.syrilin.caloriecontrol.classes.GlobalFunctions;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.syrilin.caloriecontrol.models.Customer_GetDetails;
import com.syrilin.caloriecontrol.networking.CalorieAPICall;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

import id.zelory.compressor.Compressor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountFragment extends Fragment {
    protected static final String TAG = MyAccountFragment.class.getSimpleName();

    /**
     * The first record of the last details response, or a blank record made when an image is
     * picked first; onStart reuses it so returning to this fragment does not fetch again.
     */
    Customer_GetDetails userDetails = null;
    @BindView(R.id.loading_progress)
    ProgressBar mloading;
    @BindView(R.id.tv_renew_subscription)
    TextView tv_renew_subscription;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_food_menu)
    TextView tv_food_menu;
    @BindView(R.id.tv_my_address)
    TextView tv_my_address;
    @BindView(R.id.tv_my_appointment)
    TextView tv_my_appointment;
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.tv_kcal)
    TextView tv_kcal;
    @BindView(R.id.tv_name)
    TextView tv_name;
    RelativeLayout mainLayout;
    @BindView(R.id.img_user)
    CircleImageView img_user;
    /**
     * Holds the local path of the image to upload; both pickers clear it before adding, so it
     * carries one entry when uploadFile reads it.
     */
    ArrayList<String> imagesArrayList = new ArrayList<>();
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Cleared at the start of each upload; nothing in this class adds to it.
     */
    private ArrayList<String> uploadedImagesUrls = new ArrayList<>();
    /**
     * Only ever assigned 0, so uploadFile always works on the first entry of imagesArrayList.
     */
    int imageIndex = 0;
    private Uri outputFileUri;
    /**
     * Screen width and height, filled in onCreate and not read elsewhere in this class.
     */
    int[] XY = null;
    /**
     * Static, so the last created instance and its activity stay reachable from every method and
     * callback here.
     */
    static MyAccountFragment fragment;
    static FragmentActivity act;

    /**
     * Keeps the activity passed in, which the card handlers use for navigation until onCreate
     * replaces it.
     */
    public static MyAccountFragment newInstance(FragmentActivity act) {
        fragment = new MyAccountFragment();
        MyAccountFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the attached activity: a recreated fragment must not keep the destroyed one.
        act = getActivity();
        // A failure here is logged and swallowed, leaving the session managers null for the later
        // calls that use them.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent, and the root is cast to RelativeLayout, so the layout's
            // root must be one; if anything throws, onCreateView returns null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.my_account, null);
            ButterKnifeLite.bind(this, mainLayout);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    /**
     * The bold calls run after setTextFonts, so these headings end in the bold face whatever the
     * general pass applied.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            MainActivity.setTextFonts(mainLayout);
            tv_progress.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_renew_subscription.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_food_menu.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_my_address.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_my_appointment.setTypeface(MainActivity.tfBold, Typeface.BOLD);
            tv_logout.setTypeface(MainActivity.tfBold, Typeface.BOLD);

            tv_kcal.setTypeface(MainActivity.tfBold, Typeface.BOLD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.setupDefaultSettings();
        setTopBar();

        // A record loaded on an earlier visit is redrawn without a request; only a fragment with
        // no record yet calls the service.
        if (userDetails != null)
            setData();
        else
            Customer_GetDetails();
    }

    @OnClick(R.id.card_view_progress)
    void card_view_progress() {
        // Each card opens a new fragment in the content_home container, passing the same flag and
        // tag as the other cards.
        Navigator.loadFragment(act, ProgressFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.card_view_food_menu)
    void card_view_food_menu() {
        Navigator.loadFragment(act, FoodCalendarFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.card_view_renew_subscription)
    void card_view_renew_subscription() {
        Navigator.loadFragment(act, RenewSubscriptionFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.card_view_my_address)
    void card_view_my_address() {
        Navigator.loadFragment(act, AddressCalendarFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.card_view_my_appointment)
    void card_view_my_appointment() {
        Navigator.loadFragment(act, MyAppointmentFragment.newInstance(act), R.id.content_home, true, "home");
    }

    @OnClick(R.id.card_view_logout)
    void card_view_logout() {
        // Builds the confirmation from the message_dialog layout; it cannot be dismissed by
        // touching outside, so only the two buttons close it.
        LayoutInflater dialogInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.message_dialog, null);

        LinearLayout linear_parent = dialogView.findViewById(R.id.linear_parent);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
        TextView tv_no = dialogView.findViewById(R.id.tv_no);
        MaterialDialog alertDialog = new MaterialDialog(act)
                .setContentView(dialogView);

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        MainActivity.setTextFonts(linear_parent);

        tv_title.setText(act.getString(R.string.ConfirmationLabel));
        tv_message.setText(act.getString(R.string.AreYouSureYouWantToLogout1Label));

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The user code is set to "0" before logout, so later details calls made with the
                // session do not use the old code.
                mSessionManager.setUserCode("0");
                mSessionManager.logout();

                // The fragType extra is read after logout, so the restarted MainActivity gets
                // whatever value the session keeps; finishing the current activity removes this
                // screen from the stack.
                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @OnClick(R.id.relative_user)
    void relative_user() {
        // All three permissions are needed before the picker opens.
        if (GlobalFunctions.isReadStorageAllowed(act) && GlobalFunctions.isWriteStorageAllowed(act) && GlobalFunctions.isCameraAllowed(act)) {
            openImageIntent();
        } else {
            // This tap only requests the missing permissions and does not open the picker; a later
            // tap with all three granted does.
            if (!GlobalFunctions.isReadStorageAllowed(act)) {
                //If the app has not the permission then asking for the permission
                GlobalFunctions.requestStoragePermission(act);
            }
            if (!GlobalFunctions.isWriteStorageAllowed(act)) {
                //If the app has not the permission then asking for the permission
                GlobalFunctions.requestWritePermission(act);
            }
            if (!GlobalFunctions.isCameraAllowed(act)) {
                //If the app has not the permission then asking for the permission
                GlobalFunctions.requestCameraePermission(act);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the customer record for the session's user code; the layout stays disabled and the
     * spinner visible until the call answers or fails.
     */
    public void Customer_GetDetails() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        Call<ArrayList<Customer_GetDetails>> callRequest = CalorieAPICall.getCalorieAPIInterface().Customer_GetDetails(mSessionManager.getUserCode());
        callRequest.enqueue(new Callback<ArrayList<Customer_GetDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<Customer_GetDetails>> call, Response<ArrayList<Customer_GetDetails>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    Log.d("body", "" + response.body().size());
                    // An empty list leaves userDetails and the screen unchanged; otherwise the
                    // first record replaces the cache and is drawn.
                    if (response.body().size() > 0) {
                        userDetails = response.body().get(0);
                        setData();
                    }
                }
                // Runs on every response, successful or not, so the screen is never left locked
                // after an error code.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void onFailure(Call<ArrayList<Customer_GetDetails>> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    /**
     * The top bar views are static members of MainActivity, so every fragment that shows must set
     * them again; this one sets its own colours, icons and title.
     */
    private void setTopBar() {
        MainActivity.relative_notification.setVisibility(View.VISIBLE);
        MainActivity.appbar.setBackgroundColor(act.getResources().getColor(R.color.colorPrimary));
        MainActivity.title.setTextColor(Color.WHITE);
        MainActivity.list_btn.setImageResource(R.drawable.menu_icon_white);
        MainActivity.title.setText(act.getString(R.string.MyAccountLabel));
        MainActivity.back.setImageResource(R.drawable.arrow_en_white);

        MainActivity.img_home.setVisibility(View.VISIBLE);
        // The session's fragType decides both the icon and, in the else branch, the dialog texts
        // shown by the shared dialog.
        if (mSessionManager.getFragType() != 8) {
            MainActivity.img_home.setImageResource(R.drawable.home_page_icon);
        } else {
            MainActivity.tv_home_msg.setText(act.getString(R.string.RemoveHomeScreenOfApplicationLabel));
            MainActivity.tv_home_title.setText(act.getString(R.string.RemoveHomeScreenLabel));
            MainActivity.img_home.setImageResource(R.drawable.not_home_circle);
        }

        // Replaces any listener another screen left on the shared tv_yes button, so the toggle
        // below is what a tap does while this fragment is shown.
        MainActivity.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.relative_dialog.setVisibility(View.GONE);

                // Toggles between two values: a stored 2 (or any value other than 8) becomes 8,
                // and 8 becomes 2; MainActivity is then restarted with the new value.
                if (mSessionManager.getFragType() != 8)
                    mSessionManager.setFragType(8);
                else
                    mSessionManager.setFragType(2);

                startActivity(new Intent(act, MainActivity.class).putExtra("fragType", mSessionManager.getFragType()));
                act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                act.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent imagereturnedintent) {
        Log.e("onActivityResult", "onActivityResult");
        Log.d("onStart", "456");
        // Cancelled or failed results are ignored, keeping the current image and list.
        if (resultcode == Activity.RESULT_OK) {

            Log.d("onActivityResult", "1");
            boolean isCamera = false;
            // Only request code 122 takes the camera branch; any other code with a good result
            // reads the picked URI from the returned intent.
            if (requestcode == 122) {
                isCamera = true;
            }
            imagesArrayList.clear();
            Uri selectedImageUri = null;
            // With no intent and no camera result, selectedImageUri stays null and that null is
            // passed on to getPathFromURI.
            if (isCamera)
                selectedImageUri = outputFileUri;
            else if (imagereturnedintent == null) {
            } else {
                selectedImageUri = imagereturnedintent.getData();
            }

            // The list and userDetails get the same path, so the upload and the displayed image
            // refer to the same file; userDetails is still null when the details did not load.
            imagesArrayList.add(isCamera ? onCaptureImageResult(imagereturnedintent) : GlobalFunctions.getPathFromURI(selectedImageUri, act));

            if (userDetails == null) userDetails = new Customer_GetDetails();
            userDetails.setImage(isCamera ? onCaptureImageResult(imagereturnedintent) : GlobalFunctions.getPathFromURI(selectedImageUri, act));
            setImageList();
            uploadFile();
        }
    }

    /**
     * Queries the media store's DATA column for the URI and returns the value in the first row,
     * closing the cursor before returning.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(act, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Returns an empty string when no intent came back or the resolver returns no cursor for the
     * URI; otherwise the path comes from getRealPathFromURI.
     */
    public String onCaptureImageResult(Intent data) {
        String imagePath = "";
        if (data != null) {
            Uri uri = data.getData();
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.ACTION_IMAGE_CAPTURE};
            Cursor c = act.getContentResolver().query(selectedImage, filePath, null, null, null);
            // The query only serves as a check that the resolver answers; its cursor is moved but
            // never read.
            if (c != null) {
                c.moveToFirst();
                imagePath = getRealPathFromURI(uri);
            }
            Log.d("tag", "imagePath : " + imagePath);
        }
        return imagePath;
    }

    /**
     * Draws userDetails' image into the avatar, sized like the placeholder drawable.
     */
    private void setImageList() {

        Log.d("imagesArrayList", "size -> " + imagesArrayList.size());
        Log.d("userDetails", "0 -> " + userDetails.getImage());

        // Sizes the avatar to the user_noimg bitmap so the placeholder, the loaded image and later
        // loads all share one size.
        img_user.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.user_noimg)).getBitmap().getHeight();// set children view's height
        img_user.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.user_noimg)).getBitmap().getWidth();// set children view's width

        // An empty image string leaves whatever the avatar currently shows.
        if (userDetails.getImage().length() > 0) {
            Log.d("userDetails", "1 -> " + userDetails.getImage());
            // A full URL, as a server record may carry, loads as it is; any other value is taken
            // as a local file path.
            if (URLUtil.isValidUrl(userDetails.getImage())) {
                Log.d("userDetails", "2 -> " + userDetails.getImage());
                Picasso
                        .with(act)
                        .load(userDetails.getImage())
                        .placeholder(R.drawable.user_noimg)
                        .error(R.drawable.user_noimg)
                        .centerCrop()
                        .fit()
                        .into(img_user);
            } else {
                Log.d("userDetails", "3 -> " + userDetails.getImage());
                Picasso
                        .with(act)
                        .load("file://" + userDetails.getImage())
                        .placeholder(R.drawable.user_noimg)
                        .error(R.drawable.user_noimg)
                        .fit()
                        .centerCrop()
                        .into(img_user);
            }
        }
    }

    /**
     * Opens the image picker; a selection is drawn at once and then uploaded.
     */
    private void openImageIntent() {
        Log.e("aaaaaaaaaaa", "aaaaaaaaaaa");
        TedImagePicker.with(act)
                .image()
                .max(1, act.getString(R.string.MaxImageLabel).replace("aaa", "1"))
                .startMultiImage(new OnMultiSelectedListener() {
                    @Override
                    public void onSelected(List<? extends Uri> uriList) {

                        ArrayList<String> tempPathArrayList = new ArrayList<>();

                        // With the limit at one, this loop normally runs once; each pass would
                        // start its own upload.
                        for (Uri uri : uriList) {
                            Log.e("aaaaaaaaaaaa", GlobalFunctions.getPath(uri, act));
                            // the upload always reads the first entry, so drop any earlier pick
                            imagesArrayList.clear();
                            imagesArrayList.add(GlobalFunctions.getPath(uri, act));
                            // setImage must stay before uploadFile, because the update call that
                            // follows reads the name from userDetails (still null when the details
                            // did not load).
                            if (userDetails == null) userDetails = new Customer_GetDetails();
                            userDetails.setImage(GlobalFunctions.getPath(uri, act));

                            setImageList();
                            uploadFile();
                        }
                    }
                });
    }

    /**
     * Uploads the image at imagesArrayList[imageIndex] when it is a local file, then records its
     * name on the account.
     */
    private void uploadFile() {
        // A local path such as /storage/emulated/0/DCIM/a.jpg is neither a valid URL nor "-1", so
        // it is compressed and uploaded; a URL or "-1" skips the upload and goes straight to
        // Customer_UpdateImage.
        if (!URLUtil.isValidUrl(imagesArrayList.get(imageIndex)) && !imagesArrayList.get(imageIndex).equalsIgnoreCase("-1")) {
            // Reset before the index is used again below, so the file read is always the first
            // entry.
            imageIndex = 0;
            uploadedImagesUrls.clear();

            try {
                File actualImage = new File(imagesArrayList.get(imageIndex));
                // The compressed copy, not the picked original, is what gets sent; a compression
                // or file error is printed and no request is made.
                File compressedImage = new Compressor(act).compressToFile(actualImage);

                RequestBody filePart = RequestBody.create(
                        MediaType.parse("multipart/form-data"), compressedImage);

                // Sent as the multipart field "file", under the compressed file's own name.
                MultipartBody.Part file = MultipartBody.Part.createFormData("file", compressedImage.getName(), filePart);

                Call<ResponseBody> callRequest = CalorieAPICall.getCalorieAPIInterface().UploadFile(file);
                callRequest.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String outResponse = "";
                        // The body text is only logged; any successful response with a body leads
                        // on to the account update.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().byteStream() != null) {
                                Log.d("onResponse", "3");

                                try {
                                    BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                    StringBuilder total = new StringBuilder();
                                    String line;
                                    String newLine = System.getProperty("line.separator");
                                    while ((line = r.readLine()) != null) {
                                        total.append(line).append(newLine);
                                    }
                                    outResponse = total.toString();

                                    Log.d("outResponse", "" + outResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // outResponse starts as an empty string and only takes a toString
                                // result, so this check passes whenever a body was read.
                                if (outResponse != null) {
                                    Customer_UpdateImage();
                                }
                            }
                        } else {
                            // An error status is kept only in the local string, so a failed upload
                            // ends with the spinner hidden and no account update.
                            outResponse = response.code() + "";
                        }
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);

                    }
                });
            } catch (
                    IOException e) {
                e.printStackTrace();
            }
        } else {
            Customer_UpdateImage();
        }
    }

    /**
     * Fills the name, diet label and avatar from the cached record; does nothing while no record
     * is loaded.
     */
    private void setData() {
        if (userDetails != null) {
            // Any language code other than "en" shows the Arabic name.
            if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                tv_name.setText(userDetails.getNameEN());
            } else {
                tv_name.setText(userDetails.getNameAr());
            }

            // tv_kcal shows the last diet name from the record.
            tv_kcal.setText(userDetails.getLastDiteName());


            img_user.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.user_noimg)).getBitmap().getHeight();// set children view's height
            img_user.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.user_noimg)).getBitmap().getWidth();// set children view's width

            setImageList();
        }
    }

    /**
     * Records on the account the image name taken from userDetails' image path, so uploadFile's
     * callers must set that path first.
     */
    private void Customer_UpdateImage() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        // FixControl.getNameOfImage derives the stored name from the path, paired with the
        // session's user code.
        Call<ResponseBody> callRequest = CalorieAPICall.getCalorieAPIInterface().Customer_UpdateImage(FixControl.getNameOfImage(userDetails.getImage()), mSessionManager.getUserCode());
        callRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String outResponse = "";
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().byteStream() != null) {
                        Log.d("onResponse", "3");

                        try {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            String newLine = System.getProperty("line.separator");
                            while ((line = r.readLine()) != null) {
                                total.append(line).append(newLine);
                            }
                            outResponse = total.toString();

                            Log.d("outResponse", "" + outResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // As in the upload, this check passes for any read body, so a successful
                        // reply always triggers a re-fetch.
                        if (outResponse != null) {
                            outResponse = outResponse.replaceAll("\n", "");
                            // Reloads the record so userDetails and the avatar reflect what the
                            // server now holds instead of the local path.
                            Customer_GetDetails();
                        }
                    }
                }
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);

            }
        });
    }

    private void Logout() {


    }
}
