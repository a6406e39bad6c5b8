/*
 * Creates a new backend user from the entered username and password and closes the screen once
 * sign-up succeeds. Both fields must be non-empty before any request is sent; empty input and a
 * failed sign-up are reported with a Snackbar while the screen stays open.
 */
package com.prinotix.smalltalk.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;

/**
 * 注册界面：输入用户名和密码注册，成功后关闭。
 */
public class SignActivity extends AppCompatActivity {

    private LinearLayout ll;
    private EditText et_username;
    private EditText et_password;
    private Button btn_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ll = (LinearLayout) findViewById(R.id.ll_sign);
        et_username = (EditText) findViewById(R.id.et_sign_username);
        et_password = (EditText) findViewById(R.id.et_sign_password);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation turns the Editable into a String; TextUtils.isEmpty then rejects
                // only zero-length text, so spaces count as input.
                String username = "" + et_username.getText();
                String password = "" + et_password.getText();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    MyUser myUser = new MyUser();
                    myUser.setUsername(username);
                    myUser.setPassword(password);
                    myUser.signUp(new SaveListener<MyUser>() {
                        @Override
                        public void done(MyUser user, BmobException e) {
                            if (e == null) {
                                // A Toast is used here because finish() follows at once, and a
                                // Snackbar would be attached to this screen's layout.
                                Toast.makeText(SignActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // On failure the entered text stays, so the user can change it and
                                // try again.
                                Snackbar.make(ll, "注册失败", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Snackbar.make(ll, "输入不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
