/*
 * Settings screen whose onClick handles each row: changing the password (which needs a login),
 * checking for a new version, feedback, dialing a service number, clearing app data and logging
 * out. Login screens are started for a result, and onActivityResult continues from there: request
 * 10 goes on to the password screen and request 19 swaps in HomeSecondFragment. The version check
 * posts the installed version name with request code 2, and httpHandleProcess turns the reply into
 * an update dialog or a toast.
 */
package com.weltedex.htw.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltedex.htw.R;
import com.weltedex.htw.activity.FindPwdActivity;
import com.weltedex.htw.activity.LoginActivity;
import com.weltedex.htw.activity.OpinionFeedBackActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.WarmPromptTwoDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.tools.Clear;
import com.weltedex.htw.tools.UpdateManager;

public class SetFragment extends BaseFragment implements View.OnClickListener {

    private static final String Number = "10000000000";
    /**
     * Created on each update tap and used later by the download button, so it must be set before
     * postVersionUpdate runs.
     */
    UpdateManager mUpdateManager;
    SharedPreferenceOper spo;

    public static SetFragment newInstance() {
        SetFragment f = new SetFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, null);
        setTitle(getString(R.string.set));
        setView(view, getActivity());
        // Must exist before any click, since the clean and exit cases use it.
        spo = new SharedPreferenceOper(getActivity());
        initViews(view);
        return view;
    }

    void initViews(View view) {
        view.findViewById(R.id.fs_txt_opinion).setOnClickListener(this);
        view.findViewById(R.id.fs_txt_pwd).setOnClickListener(this);
        view.findViewById(R.id.set_call).setOnClickListener(this);
        view.findViewById(R.id.set_clean).setOnClickListener(this);
        view.findViewById(R.id.fs_exit).setOnClickListener(this);
        view.findViewById(R.id.fs_txt_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fs_txt_pwd:
            // When the static logged-in flag is false the user logs in first, and request code 10
            // lets onActivityResult reopen the password screen.
            if (Constants.logined) {
                Intent i = new Intent(getActivity(), FindPwdActivity.class);
                i.putExtra("check", true);
                startActivity(i);
            } else {
                Intent intentlogin = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intentlogin, 10);
            }
            break;
        case R.id.fs_txt_update:
            mUpdateManager = new UpdateManager(getActivity());
            postVersionUpdate();
            break;
        case R.id.fs_txt_opinion:
            Intent intent = new Intent(getActivity(), OpinionFeedBackActivity.class);
            startActivity(intent);
            break;
        case R.id.set_call:
            Intent phoneIntent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            phoneIntent.setAction(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse("tel:" + Number));
            startActivity(phoneIntent);
            break;
        case R.id.set_clean:
            // Clearing data also logs the user out, both in the static flag and in stored
            // preferences.
            Context context = getActivity();
            Clear.cleanApplicationData(context);
            Constants.logined = false;
            spo.destroyLogin();
            showToast("已清除缓存");
            break;
        case R.id.fs_exit:
            // Logout clears saved login and VIP state before showing the login screen; request 19
            // lets a successful login replace this screen.
            spo.destroyLogin();
            spo.writeIsVip(0);
            Constants.logined = false;
            Intent intentlogin = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intentlogin, 19);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 5 continues either flow; any other result leaves this screen as it is.
        if (requestCode == 10 && resultCode == 5) {
            Intent i = new Intent(getActivity(), FindPwdActivity.class);
            i.putExtra("check", true);
            startActivity(i);
        } else if (requestCode == 19 && resultCode == 5) {
            // Replaces whatever is in home_fly with a new HomeSecondFragment.
            this.getFragmentManager().beginTransaction().replace(R.id.home_fly, new HomeSecondFragment()).commit();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void postVersionUpdate() {
        showDialog(getString(R.string.now_is_commit));
        // Sends the installed version name; request code 2 routes the reply to httpHandleProcess.
        String requeststr = "version=" + mUpdateManager.getVersionName();
        postSubmit(this, GenJson.class, 2, "http://www.mall.example/view/update/updateversion.do?", requeststr);
    }

    @Override
    public void httpHandleProcess(int msgWhat, Object msgObj) {
        if (msgWhat == 2) {
            final GenJson gj = (GenJson) msgObj;
            // With code 1 the reply's msg is shown in a two-button dialog; with any other code it
            // is shown as a toast.
            if (gj.code == 1) {
                final Dialog dialog = WarmPromptTwoDialog.showDialog(getActivity(), gj.msg);
                // The ok button is relabeled as the decline choice and only dismisses the dialog.
                Button btnNot = (Button) dialog.findViewById(R.id.dwpt_btn_ok);
                btnNot.setText("暂不更新");
                btnNot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The return button is relabeled as the update choice and downloads the file whose
                // path is gj.content, joined to a fixed download base address.
                Button btnUpdate = (Button) dialog.findViewById(R.id.dwpt_btn_return);
                btnUpdate.setText("马上更新");
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mUpdateManager.downloadApk("http://www.mall.example:8070/" + gj.content);
                    }
                });
            } else {
                showToast(gj.msg);
            }
        }
    }
}
