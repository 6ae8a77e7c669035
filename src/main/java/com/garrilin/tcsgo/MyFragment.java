package com.garrilin.tcsgo;

import androidx.fragment.app.Fragment;

/** The base of the app's fragments. */
public class MyFragment extends Fragment {
}
