/*
 * Edits the signed-in user's profile and sends the changes in a single update call. Nickname, sex,
 * QQ, Weibo and signature change only when their field has text, so a blank field keeps the stored
 * value. The phone number is always copied from its field, even when it is blank. On success the
 * screen returns result code 5 and closes. On failure it stays open and shows a Snackbar.
 */
package com.prinotix.smalltalk.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;

public class ChangeInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // The root layout is kept only as the view that Snackbars attach to.
        final LinearLayout ll = (LinearLayout) findViewById(R.id.ll_changeInfo);
        final EditText et_nick = (EditText) findViewById(R.id.et_changeInfo_nick);
        final EditText et_sex = (EditText) findViewById(R.id.et_changeInfo_sex);
        final EditText et_phone = (EditText) findViewById(R.id.et_changeInfo_phone);
        final EditText et_qq = (EditText) findViewById(R.id.et_changeInfo_qq);
        final EditText et_weibo = (EditText) findViewById(R.id.et_changeInfo_weibo);
        final EditText et_qianming = (EditText) findViewById(R.id.et_changeInfo_sign);
        TextView tv_save = (TextView) findViewById(R.id.tv_changeInfo_save);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_changeInfo_back);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edits go onto the cached current-user object, and update then sends that
                // object.
                MyUser myUser = MyUser.getCurrentUser(MyUser.class);
                if (!et_nick.getText().toString().equals("")) {
                    myUser.setNick("" + et_nick.getText());
                }
                if (!et_sex.getText().toString().equals("")) {
                    myUser.setSex("" + et_sex.getText());
                }
                if (!et_qq.getText().toString().equals("")) {
                    myUser.setQq("" + et_qq.getText());
                }
                if (!et_weibo.getText().toString().equals("")) {
                    myUser.setWeibo("" + et_weibo.getText());
                }
                // This field has no empty check, so a blank field sets the phone number to "".
                myUser.setMobilePhoneNumber("" + et_phone.getText());
                if (!et_qianming.getText().toString().equals("")) {
                    myUser.setQianming("" + et_qianming.getText());
                }
                myUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            // Result code 5 lets a caller that started this screen for a result
                            // tell that the profile was saved.
                            setResult(5);
                            finish();
                        } else {
                            // Error code 301 gets the phone-number message. Every other code gets
                            // the network message with the error text added.
                            if (e.getErrorCode() == 301) {
                                Snackbar.make(ll, "请输入正确的手机号", Snackbar.LENGTH_SHORT)
                                        .show();
                            } else {
                                Snackbar.make(ll, "请检查网络" + e.toString(), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                            System.out.println("请检查网络" + e.toString());
                        }
                    }
                });

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without saving. setResult is not called on this path, so a waiting
                // caller gets RESULT_CANCELED.
                finish();
            }
        });
    }
}
