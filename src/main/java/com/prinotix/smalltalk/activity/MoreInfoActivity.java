/*
 * Shows a user's sex, phone number, QQ and Weibo, fetched from the Bmob cloud by the objectId in
 * the launching intent. A back arrow closes the page.
 */
package com.prinotix.smalltalk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;

public class MoreInfoActivity extends AppCompatActivity {

    private TextView tv_title,tv_sex,tv_phone,tv_qq,tv_weibo;
    private ImageView iv_back;
    private MyUser myUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        tv_title = (TextView) findViewById(R.id.all_title);
        tv_sex= (TextView) findViewById(R.id.tv_moreInfo_sex);
        tv_phone = (TextView) findViewById(R.id.tv_moreInfo_phone);
        tv_qq = (TextView) findViewById(R.id.tv_moreInfo_qq);
        tv_weibo = (TextView) findViewById(R.id.tv_moreInfo_weibo);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        // OtherInfoActivity passes this objectId for the profile being viewed. The lookup runs
        // asynchronously, and the views are filled when it returns.
        String objectId = getIntent().getStringExtra("objectId");
        BmobQuery<MyUser > query = new BmobQuery<>();
        // The fields, including the title, are filled only when the lookup succeeds; on an error
        // the page stays blank and a message asks to check the network.
        query.getObject(objectId, new QueryListener<MyUser>() {
            @Override
            public void done(MyUser user, BmobException e) {
                if (e == null) {
                    tv_title.setText("基本信息");
                    // Each field shows the stored value as it is. A null value leaves the view
                    // empty.
                    tv_sex.setText(user.getSex());
                    tv_phone.setText(user.getMobilePhoneNumber());
                    tv_qq.setText(user.getQq());
                    tv_weibo.setText(user.getWeibo());
                } else {
                    Toast.makeText(MoreInfoActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set right away, so the page can be closed while the lookup is still running.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
