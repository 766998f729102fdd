package com.syrilin.caloriecontrol;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Swaps the fragment shown in a container of the activity.
 */
public class Navigator {

    /**
     * Replaces whatever the container holds with fragment. With addToBackStack the transaction is
     * put on the back stack under tag, so back returns to the previous screen.
     * commitAllowingStateLoss is used because screens are also loaded from onStart and from web
     * callbacks, which may arrive after the activity state was saved.
     */
    public static void loadFragment(FragmentActivity act, Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }
}
