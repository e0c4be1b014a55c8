/*
 * Shows the app's label and version name, both read from the package manager, under a title set
 * through BaseFragment.
 */
package com.weltedex.htw.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltedex.htw.R;

/**
 * 关于：应用名称和版本
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, so the root's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_about, null);
        setTitle("关于");
        setView(view, getActivity());
        PackageManager pm = getActivity().getPackageManager();
        ((TextView) view.findViewById(R.id.fa_txt_name)).setText(getActivity().getApplicationInfo().loadLabel(pm));
        // If the package info can't be found, the version text stays as the layout gives it.
        try {
            ((TextView) view.findViewById(R.id.fa_txt_version)).setText("版本 "
                    + pm.getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return view;
    }
}
