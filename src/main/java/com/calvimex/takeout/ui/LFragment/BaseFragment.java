/*
 * Empty fragment base shared by the registration info pages.
 */
package com.calvimex.takeout.ui.LFragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
