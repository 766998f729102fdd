package com.syrilin.caloriecontrol.classes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrilin.caloriecontrol.models.GetSubcriptionDates;
import com.syrilin.caloriecontrol.models.Menu_GetCategories;
import com.syrilin.caloriecontrol.models.Menu_GetMealTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the screens: the loading lock, screen size, permissions, dates of the
 * subscription and paths of picked images.
 */
public class GlobalFunctions {

    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final int WRITE_PERMISSION_CODE = 101;
    private static final int CAMERA_PERMISSION_CODE = 102;
    private static final int GPS_PERMISSION_CODE = 103;

    /**
     * Turns touch off on the layout and every view in it while a request runs.
     */
    public static void DisableLayout(RelativeLayout layout) {
        setEnabledAll(layout, false);
    }

    /**
     * Turns touch back on. Calling it again, or without an earlier DisableLayout, changes nothing.
     */
    public static void EnableLayout(RelativeLayout layout) {
        setEnabledAll(layout, true);
    }

    private static void setEnabledAll(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setEnabledAll(group.getChildAt(i), enabled);
        }
    }

    /**
     * {width, height} of the display in pixels.
     */
    @SuppressWarnings("deprecation")
    public static int[] getScreenWidthAndHeight(FragmentActivity act) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static void expand(RecyclerView view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(RecyclerView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * A subscription date in dd/MM/yyyy as shown in the top bar, e.g. "Tue 05 Mar 2024". Text that
     * is not such a date comes back unchanged.
     */
    public static String getSubDate(String subDate) {
        SimpleDateFormat source = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat target = new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH);
        try {
            return target.format(source.parse(subDate));
        } catch (ParseException e) {
            return subDate;
        }
    }

    /**
     * The time from date1 to date2 in unit, truncated; negative when date2 is earlier.
     */
    public static long getUnitBetweenDates(Date date1, Date date2, TimeUnit unit) {
        long diffInMillis = date2.getTime() - date1.getTime();
        return unit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Index of the entry whose date text equals subDate, or 0 when none does.
     */
    public static int getSubscriptionPosition(ArrayList<GetSubcriptionDates> dates, String subDate) {
        for (int i = 0; i < dates.size(); i++) {
            if (subDate.equalsIgnoreCase(dates.get(i).getSubDate()))
                return i;
        }
        return 0;
    }

    /**
     * The entry whose date text equals subDate, or null when the day is not in the list.
     */
    public static GetSubcriptionDates getSubcriptionDatesByDate(ArrayList<GetSubcriptionDates> dates, String subDate) {
        for (GetSubcriptionDates date : dates) {
            if (subDate.equalsIgnoreCase(date.getSubDate()))
                return date;
        }
        return null;
    }

    /**
     * A new list holding the same dates with their cached meal types emptied. It is a new list
     * because the caller clears the one it passed in before adding these back.
     */
    public static ArrayList<GetSubcriptionDates> resetMealsData(ArrayList<GetSubcriptionDates> dates) {
        ArrayList<GetSubcriptionDates> result = new ArrayList<>();
        for (GetSubcriptionDates date : dates) {
            date.setMealTypesArrayList(new ArrayList<>());
            result.add(date);
        }
        return result;
    }

    public static ArrayList<Menu_GetCategories> clearCategorySelection(ArrayList<Menu_GetCategories> categories) {
        for (Menu_GetCategories category : categories)
            category.setSelected(false);
        return categories;
    }

    /**
     * The meal types that hold at least one menu item, for the swipe page of a date.
     */
    public static ArrayList<Menu_GetMealTypes> getMenuCategoryItems(ArrayList<Menu_GetMealTypes> mealTypes) {
        ArrayList<Menu_GetMealTypes> result = new ArrayList<>();
        for (Menu_GetMealTypes mealType : mealTypes) {
            if (mealType.getMenuArrayList().size() > 0)
                result.add(mealType);
        }
        return result;
    }

    /**
     * A file path for a picked image (see getPathFromURI).
     */
    public static String getPath(Uri uri, FragmentActivity act) {
        return getPathFromURI(uri, act);
    }

    /**
     * The path of a file Uri, or the MediaStore DATA path of a content Uri. A provider without
     * that column gets its stream copied to a file in the cache, whose path is returned ("" if
     * that fails too).
     */
    public static String getPathFromURI(Uri uri, FragmentActivity act) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        String path = queryColumn(uri, act, MediaStore.Images.Media.DATA);
        if (path == null || path.length() == 0)
            path = copyToCache(uri, act);
        return path;
    }

    /**
     * The first row's value of one column of a content Uri, or null when the provider has none.
     */
    private static String queryColumn(Uri uri, FragmentActivity act, String column) {
        String value = null;
        try {
            Cursor cursor = act.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column);
                if (columnIndex >= 0 && cursor.moveToFirst())
                    value = cursor.getString(columnIndex);
                cursor.close();
            }
        } catch (RuntimeException e) {
            Log.d("queryColumn", "" + e.getMessage());
        }
        return value;
    }

    private static String copyToCache(Uri uri, FragmentActivity act) {
        String name = queryColumn(uri, act, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.length() == 0)
            name = uri.getLastPathSegment();
        if (name == null || name.length() == 0)
            name = "image.jpg";
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");

        File dir = new File(act.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = act.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                return "";
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException | RuntimeException e) {
            Log.d("copyToCache", "" + e.getMessage());
            return "";
        }
        return file.getAbsolutePath();
    }

    public static boolean isCameraAllowed(FragmentActivity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGPSAllowed(FragmentActivity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadStorageAllowed(FragmentActivity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWriteStorageAllowed(FragmentActivity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraePermission(FragmentActivity act) {
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    public static void requestGPSPermission(FragmentActivity act) {
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_PERMISSION_CODE);
    }

    public static void requestStoragePermission(FragmentActivity act) {
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    public static void requestWritePermission(FragmentActivity act) {
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_CODE);
    }

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static void makeCall(String number, FragmentActivity act) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        act.startActivity(intent);
    }
}
