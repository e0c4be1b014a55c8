/*
 * Lets the signed-in member edit profile details prefilled from the launching intent, then posts
 * them to the member-update endpoint. onCreate binds the views in initViews before initDate fills
 * them, because initDate writes straight into those widgets. The identify field picks one of three
 * info panels and decides which baby fields are sent, while gender follows the boy and girl
 * buttons. Tapping the title-bar confirm button validates the text fields, and postCommit sends a
 * form body tagged 2. httpHandleProcess closes the screen when the reply code is 1.
 */
package com.weltedex.htw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.jsonbean.GenJson;

import java.net.URLEncoder;

public class PersonDataActivity extends BaseActivity implements View.OnClickListener{
    RadioButton rb1, rb2, rb3, rbBoy, rbGirl;
    EditText edtYear, edtMonth, edtDay, edtWeek, edtMonth1, edtNickName, edtMobile, edtName;
    RelativeLayout rly1, rly2, rly3;

    /**
     * Selects both the panel and the payload: 0 sends no baby data, 1 sends the year, month and
     * day fields, and 2 sends the week and month1 fields.
     */
    int identify = 0;
    /**
     * Posted as is; onClick sets 1 for the boy button and 2 for the girl button, while initDate
     * copies the raw sex extra.
     */
    int gender = 1;
    /**
     * Read only from the intent and posted back unchanged, since no field on this screen edits it.
     */
    String memberName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        setActivity(this);
        // An "update" extra supplies the title text; without it the default profile title is used.
        if (getIntent().getStringExtra("update") != null){
            setStrTitle(getIntent().getStringExtra("update"));
        }else {
            setTitle(R.string.perfection_person_data);
        }
        closeActivity();
        // The right title-bar button is reused as the confirm control, so its clicks reach the
        // p2t_btn_right branch of onClick.
        Button btnOK = (Button) findViewById(R.id.p2t_btn_right);
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setBackgroundResource(R.drawable.sl_btn_check);
        btnOK.setOnClickListener(this);

        initViews();
        initDate();
    }

    public void initDate(){
        String nickName = getIntent().getStringExtra("nickname");
        String mobile = getIntent().getStringExtra("photo");
        int sex = getIntent().getIntExtra("sex", 0);
        gender = sex;
        memberName = getIntent().getStringExtra("memberName");
        String realName = getIntent().getStringExtra("realName");
        edtName.setText(realName);
        edtNickName.setText(nickName);
        edtMobile.setText(mobile);
        identify = getIntent().getIntExtra("identify", 0);
        // Each identify value shows only its own panel and refills that panel's fields from the
        // matching extras; any value other than 0 or 1 falls through to the third panel.
        if (identify == 0){
            setRlyInfoShow(View.VISIBLE, View.GONE, View.GONE);
            rb1.setChecked(true);
        }else if (identify == 1){
            setRlyInfoShow(View.GONE, View.VISIBLE, View.GONE);
            rb2.setChecked(true);
            edtYear.setText(getIntent().getStringExtra("babyYear"));
            edtMonth.setText(getIntent().getStringExtra("babyMonth"));
            edtDay.setText(getIntent().getStringExtra("babyDay"));
        }else {
            setRlyInfoShow(View.GONE, View.GONE, View.VISIBLE);
            rb3.setChecked(true);
            edtWeek.setText(getIntent().getStringExtra("babyAgeYear"));
            edtMonth1.setText(getIntent().getStringExtra("babyAgeMonth"));
        }
        // Only a sex of 1 highlights the boy button; 0, 2 or a missing extra highlight the girl
        // button.
        if (sex == 1){
            rbBoy.setChecked(true);
            rbGirl.setChecked(false);
            rbBoy.setTextColor(Color.WHITE);
            rbGirl.setTextColor(Color.BLACK);
            rbBoy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_boy_p,0,0);
            rbGirl.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_girl_n,0,0);
        }else {
            rbGirl.setChecked(true);
            rbBoy.setChecked(false);
            rbGirl.setTextColor(Color.WHITE);
            rbBoy.setTextColor(Color.BLACK);
            rbGirl.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_girl_p,0,0);
            rbBoy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_boy_n,0,0);
        }
    }

    void initViews(){
        rly1 = (RelativeLayout) findViewById(R.id.apd_rly1);
        rly2 = (RelativeLayout) findViewById(R.id.apd_rly2);
        rly3 = (RelativeLayout) findViewById(R.id.apd_rly3);
        rb1 = (RadioButton) findViewById(R.id.apd_rb1);
        rb2 = (RadioButton) findViewById(R.id.apd_rb2);
        rb3 = (RadioButton) findViewById(R.id.apd_rb3);
        // These default checks are overwritten by initDate, which runs right after this method.
        rb1.setChecked(true);
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rbBoy = (RadioButton) findViewById(R.id.apd_rbo_boy);
        rbGirl = (RadioButton) findViewById(R.id.apd_rbo_girl);
        rbBoy.setChecked(true);
        rbBoy.setOnClickListener(this);
        rbGirl.setOnClickListener(this);
        edtNickName = (EditText) findViewById(R.id.apd_edt_nickname);
        edtName = (EditText) findViewById(R.id.apd_edt_name);
        edtMobile = (EditText) findViewById(R.id.apd_edt_mobile);
        edtYear = (EditText) findViewById(R.id.apd_edt_year);
        edtMonth = (EditText) findViewById(R.id.apd_edt_month);
        edtDay = (EditText) findViewById(R.id.apd_edt_day);
        edtWeek = (EditText) findViewById(R.id.apd_edt_week);
        edtMonth1 = (EditText) findViewById(R.id.apd_edt_month1);
    }

    @Override
    public void onClick(View v) {
        // The gender cases swap checked state, text colour and icon by hand on both buttons, so
        // exactly one of them shows as selected.
        switch (v.getId()){
            case R.id.apd_rbo_boy:
                gender = 1;
                rbGirl.setChecked(false);
                rbBoy.setChecked(true);
                rbBoy.setTextColor(Color.WHITE);
                rbBoy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_boy_p,0,0);
                rbGirl.setTextColor(Color.BLACK);
                rbGirl.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_girl_n,0,0);
                break;
            case R.id.apd_rbo_girl:
                gender = 2;
                rbBoy.setChecked(false);
                rbGirl.setChecked(true);
                rbGirl.setTextColor(Color.WHITE);
                rbGirl.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_girl_p,0,0);
                rbBoy.setTextColor(Color.BLACK);
                rbBoy.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_boy_n,0,0);
                break;
            case R.id.apd_rb1:
                setRlyInfoShow(View.VISIBLE, View.GONE, View.GONE);
                identify = 0;
                break;
            case R.id.apd_rb2:
                setRlyInfoShow(View.GONE, View.VISIBLE, View.GONE);
                identify = 1;
                break;
            case R.id.apd_rb3:
                setRlyInfoShow(View.GONE, View.GONE, View.VISIBLE);
                identify = 2;
                break;
            // Checks run in order and stop at the first failure: nickname, then real name, then
            // mobile length. Only the length is tested, so any text of 11 or more characters
            // passes.
            case R.id.p2t_btn_right:
                if (TextUtils.isEmpty(edtNickName.getText().toString())) {
                    showToast("请输入昵称");
                } else if (TextUtils.isEmpty(edtName.getText().toString())){
                    showToast("请输入真实姓名");
                } else if (edtMobile.getText().toString().length() < 11){
                    showToast("请输入11位手机号码");
                } else {
                    postCommit();
                }
                break;
        }
    }

    void postCommit(){
        showDialog(getString(R.string.now_is_commit));
        // Every field starts null and each identify case assigns all five, using empty strings for
        // the unused ones so they still appear in the body as empty values.
        String babyYear = null;
        String babyMonth = null;
        String babyDay = null;
        String babyAgeYear = null;
        String babyAgeMonth = null;
        switch (identify){
            case 0:
                babyYear = "";
                babyMonth = "";
                babyDay = "";
                babyAgeYear = "";
                babyAgeMonth = "";
                break;
            case 1:
                babyYear = edtYear.getText().toString();
                babyMonth = edtMonth.getText().toString();
                babyDay = edtDay.getText().toString();
                babyAgeYear = "";
                babyAgeMonth = "";
                break;
            case 2:
                babyYear = "";
                babyMonth = "";
                babyDay = "";
                babyAgeYear = edtWeek.getText().toString();
                babyAgeMonth = edtMonth1.getText().toString();
                break;
        }
        SharedPreferenceOper sharedPreferenceOper = new SharedPreferenceOper(this);
        String userId = sharedPreferenceOper.readLoginInfo().get("userId");
        // Builds a form-encoded body. For identify 2 with week "3" and month1 "5" it carries empty
        // babyYear, babyMonth and babyDay, followed by babyAgeYear=3&babyAgeMonth=5. userId and
        // the two integers are appended without encoding.
        String url = "id=" + userId + "&" +
                "memberName=" + URLEncoder.encode(memberName) + "&" +
                "mobile=" + URLEncoder.encode(edtMobile.getText().toString()) + "&" +
                "nickName=" + URLEncoder.encode(edtNickName.getText().toString()) + "&" +
                "gender=" + gender + "&" +
                "identify=" + identify + "&" +
                "babyYear=" + URLEncoder.encode(babyYear) + "&" +
                "babyMonth=" + URLEncoder.encode(babyMonth) + "&" +
                "babyDay=" + URLEncoder.encode(babyDay) + "&" +
                "babyAgeYear=" + URLEncoder.encode(babyAgeYear) + "&" +
                "babyAgeMonth=" + URLEncoder.encode(babyAgeMonth) + "&" +
                "realName=" + URLEncoder.encode(edtName.getText().toString());
        // Tag 2 is the msgWhat that httpHandleProcess matches for this reply, which is parsed as
        // GenJson.
        postSubmit(GenJson.class, 2, "http://www.shop.example/view/member/updateMemberInfo.do?", url);
    }

    @Override
    public void httpHandleProcess(int msgWhat, Object msgObj) {
        if (msgWhat == 2){
            GenJson gj = (GenJson) msgObj;
            showToast(gj.msg);
            // The server message is always shown. Only code 1 closes the screen; any other code
            // leaves the form open for another try.
            if (gj.code == 1){
                finish();
            }
        }
    }

    /**
     * Takes the visibility values for rly1, rly2 and rly3 in that order, so callers must pass at
     * least three values.
     */
    void setRlyInfoShow(int... value){
        rly1.setVisibility(value[0]);
        rly2.setVisibility(value[1]);
        rly3.setVisibility(value[2]);
    }
}
