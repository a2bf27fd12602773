package com.renrenix.photo.Richmond;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrenix.photo.R;

/**
 * Privacy policy screen, shown over the agreement or the home menu; Back returns to it.
 */
public class Burlington extends Fragment {

    /**
     * The framework recreates fragments through an empty public constructor, so this one must
     * stay.
     */
    public Burlington() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_policy, container, false);
    }
}
