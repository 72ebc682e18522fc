package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.UserBindResponse;
import com.tortemex.news2.widget.IfengUserAccountLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountUtil;

/**
 * The account screen. Register: the phone registration form (IfengUserAccountLayout), opened for
 * request 200 from the login page. User switch: a social account that the server answered 201
 * (user choose) for while binding is tied to other accounts; the answer (the "signature", the bind
 * answer as JSON) lists them, and the one picked becomes the logged-in user.
 */
public class UserAccountManagerActivity extends AppBaseActivity {

    public static final String ACTION_REGISTER = "action.com.ifeng.news2.register";
    public static final String ACTION_USER_SWITCH = "action.com.ifeng.news2.user_switch";

    public static void startForRegister(Activity activity, UserDeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, UserAccountManagerActivity.class);
        intent.setAction(ACTION_REGISTER);
        intent.putExtra("device_info", deviceInfo);
        activity.startActivityForResult(intent, 200);
    }

    public static void startForUserSwitch(Activity activity, UserInfoBean userInfo, String signature) {
        Intent intent = new Intent(activity, UserAccountManagerActivity.class);
        intent.setAction(ACTION_USER_SWITCH);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("signature", signature);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (ACTION_USER_SWITCH.equals(intent.getAction())) {
            showAccounts(intent.getStringExtra("signature"));
        } else {
            UserDeviceInfo deviceInfo = (UserDeviceInfo) intent.getSerializableExtra("device_info");
            if (deviceInfo == null) {
                deviceInfo = AccountUtil.getDeviceInfo(this);
            }
            setContentView(new IfengUserAccountLayout(this, deviceInfo));
        }
    }

    private void showAccounts(String signature) {
        UserBindResponse response = TextUtils.isEmpty(signature) ? null
                : new Gson().fromJson(signature, UserBindResponse.class);
        final List<UserLoginInfo> accounts = response == null || response.getData() == null
                ? new ArrayList<UserLoginInfo>() : response.getData();
        if (accounts.isEmpty()) {
            finish();
            return;
        }
        List<String> names = new ArrayList<String>();
        for (UserLoginInfo info : accounts) {
            String name = !TextUtils.isEmpty(info.getNickname()) ? info.getNickname()
                    : !TextUtils.isEmpty(info.getUsername()) ? info.getUsername() : info.getPhone();
            names.add(name == null ? "" : name);
        }
        setTitle(response.getMsg());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserLoginInfo picked = accounts.get(position);
                AccountUtil.saveUserInfo(picked);
                Intent data = new Intent();
                data.putExtra("user_account_name", picked.getUsername());
                setResult(201, data);
                finish();
            }
        });
        setContentView(list);
    }
}
