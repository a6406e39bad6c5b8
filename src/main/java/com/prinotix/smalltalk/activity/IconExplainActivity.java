/*
 * Shows the static usage-instructions screen from activity_explain_icon under the title "使用说明". It
 * reads no extras and keeps no state; the back icon in the title bar only finishes the activity.
 */
package com.prinotix.smalltalk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.smalltalk.R;

public class IconExplainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_icon);
        TextView tv_title=(TextView) findViewById(R.id.all_title);
        tv_title.setText("使用说明");
        // Finishing returns to whichever screen started this one.
        ImageView iv_back= (ImageView)findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconExplainActivity.this.finish();
            }
        });
    }
}
