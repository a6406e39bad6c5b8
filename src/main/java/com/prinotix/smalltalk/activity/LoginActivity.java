/*
 * Signs a user in by account and password, through QQ, or through Weibo. The account path calls
 * MyUser.loginByAccount directly. The QQ and Weibo paths each run a chain of callbacks: the
 * platform SDK returns a token, Bmob's loginWithAuthData signs in with it, then the platform's
 * profile API supplies a nickname and avatar URL that are written to the current MyUser. The token
 * fields, authInfo and myUser are filled by one callback and read by the next. Every successful
 * path sets result code 4 and finishes. onActivityResult must forward results to whichever SDK
 * object is set, or the QQ and Weibo callbacks never arrive.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;
import com.prinotix.smalltalk.third.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via account/password, QQ or Weibo.
 * AutoCompleteTextView是TextView的子类，能够提供自动补齐的功能
 */
public class LoginActivity extends AppCompatActivity{

    /**
     * Set to the current user only after a third-party sign-in, then given the fetched nickname
     * and avatar and updated.
     */
    private MyUser myUser;
    private LinearLayout ll,ll_qq,ll_weibo;
    private AutoCompleteTextView act_username;
    private EditText et_password;
    private TextView tv_sign;
    private Button btn_login;
    private String nickName;
    private UserInfo userInfo;
    private ProgressBar pb;
    private ImageView iv_back;
    /**
     * Both are created in onCreate, before any QQ click can use them; loginListener is also passed
     * to the SDK again in onActivityResult.
     */
    private IUiListener loginListener,infoListener;
    /**
     * Created on each QQ click and set back to null after the profile update; onActivityResult
     * forwards to the QQ SDK only while it is non-null.
     */
    private Tencent mTencent;
    /**
     * Filled by the QQ login callback or the Weibo auth callback, then packed into authInfo for
     * loginWithAuthData.
     */
    private String openID,accessToken,expires;//登录使用的部分数据
    private BmobUser.BmobThirdUserAuth authInfo;
    // 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
    private Oauth2AccessToken mAccessToken;
    // 用于获取微博用户信息
    private UsersAPI mUsersAPI;
    private RequestListener mListener;
    // 认证授权信息
    private AuthInfo mAuthInfo;
    // 微博认证授权回调类
    private SsoHandler mSsoHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        ll=(LinearLayout)findViewById(R.id.ll_login);
        act_username = (AutoCompleteTextView) findViewById(R.id.atv_login_username);
        et_password = (EditText) findViewById(R.id.et_login_password);
        ll_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_weibo=(LinearLayout)findViewById(R.id.ll_login_weibo);
        tv_sign = (TextView) findViewById(R.id.tv_login_register);
        btn_login = (Button) findViewById(R.id.btn_login);
        pb=(ProgressBar)findViewById(R.id.pb_login);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建微博对象
                mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "all");
                mSsoHandler = new SsoHandler(LoginActivity.this,mAuthInfo);
                mSsoHandler.authorize(new  AuthListener());
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        //  qq登录后获取用户信息的回调，更新昵称和头像
        infoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    try {
                        JSONObject jo = (JSONObject) o;
                        // The value is unused, but getInt throws when "ret" is missing, which
                        // skips the rest of this block.
                        jo.getInt("ret");
                        System.out.println("json=" + jo);
                        myUser=MyUser.getCurrentUser(MyUser.class);
                        nickName=jo.getString("nickname");
                        String head_url=jo.getString("figureurl_qq_2");
                        // The avatar is kept as a BmobFile named after the user's objectId that
                        // points at the QQ avatar URL; no upload call is made here.
                        BmobFile mBmobFile=new BmobFile(myUser.getObjectId(),null,head_url);
                        mBmobFile.setUrl(head_url);
                        System.out.println("头像"+head_url);
                        myUser.setNick(nickName);
                        myUser.setUserpic(mBmobFile);
                        // On success the progress bar hides and the activity closes with result 4;
                        // on failure a snackbar asks for a retry and the screen stays.
                        myUser.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    pb.setVisibility(View.GONE);
                                    // With mTencent null, onActivityResult stops forwarding
                                    // results to the QQ SDK.
                                    mTencent=null;
                                    setResult(4);
                                    finish();
                                } else {
                                    mTencent=null;
                                    Snackbar.make(ll, "登录失败请重试", Snackbar.LENGTH_SHORT).show();
                                    pb.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }

            // Errors and cancels while fetching the QQ profile produce no UI change.
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };

        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    System.out.println("登录失败");
                } else {
                    try {
                        JSONObject jo = (JSONObject) o;
                        int ret = jo.getInt("ret");
                        System.out.println("ret=" + ret);
                        // Only ret 0 stores the token; otherwise the three fields keep whatever
                        // they held before and are still used for authInfo below.
                        if (ret == 0) {
                            openID = jo.getString("openid");
                            accessToken = jo.getString("access_token");
                            expires = jo.getString("expires_in");
                            // Setting these on mTencent lets getQQToken below carry them into the
                            // UserInfo request.
                            mTencent.setOpenId(openID);
                            mTencent.setAccessToken(accessToken, expires);
                        }
                    } catch (Exception e) {
                        System.out.println("登录异常");
                    }
                    //信息持久化
                    authInfo=new  BmobUser.BmobThirdUserAuth("qq",accessToken,
                            expires, openID);
                    // The callback goes on to the QQ profile request, whose reply reaches
                    // infoListener.
                    MyUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
                        @Override
                        public void done(JSONObject userAuth, BmobException e) {
                                userInfo=new UserInfo(LoginActivity.this,mTencent.getQQToken());
                                pb.setVisibility(View.VISIBLE);
                                userInfo.getUserInfo(infoListener);
                        }
                    });
                }

            }

            @Override
            public void onError(UiError uiError) {
                System.out.println("登录失败1");
            }

            @Override
            public void onCancel() {
                System.out.println("登录失败2");
            }
        };
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Tencent instance is made per click with scope "all"; the login reply
                // reaches loginListener, partly through onActivityResult.
                mTencent=Tencent.createInstance("YOUR_QQ_APP_ID",LoginActivity.this );
                mTencent.login(LoginActivity.this,"all",loginListener);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns each Editable into a String.
                String username=""+act_username.getText();
                String password=""+et_password.getText();
                // Both fields must be non-empty; otherwise no request is sent and a snackbar
                // reports it.
                if(!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(username)) {
                    pb.setVisibility(View.VISIBLE);
                    MyUser.loginByAccount(username, password, new LogInListener<MyUser>() {
                        @Override
                        public void done(MyUser user, BmobException e) {
                            // Success is judged by a non-null user, not by the exception argument.
                            if (user != null) {
                                Snackbar.make(ll, "登录成功", Snackbar.LENGTH_SHORT).show();
                                pb.setVisibility(View.GONE);
                                // Result code 4 tells the starting activity that a login
                                // succeeded; the QQ and Weibo paths use the same code.
                                setResult(4);
                                finish();
                            } else {
                                Snackbar.make(ll, "登录失败，请重新输入", Snackbar.LENGTH_SHORT).show();
                                pb.setVisibility(View.GONE);
                            }
                        }
                    });
                }else{
                    Snackbar.make(ll, "输入不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens as a separate screen; no result is awaited.
                Intent intent=new Intent(LoginActivity.this,SignActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 微博授权回调：登录后获取微博用户信息并更新昵称和头像
     * **/
    class AuthListener implements WeiboAuthListener {

        /**
         * Parses the Weibo token from the bundle and copies uid, token and expiry into the shared
         * fields before signing in to Bmob.
         */
        @Override
        public void onComplete(Bundle bundle) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            String uid=mAccessToken.getUid();
            accessToken=mAccessToken.getToken();
            // The expiry time is turned into a string by concatenation, as BmobThirdUserAuth takes
            // it as a string here.
            expires=""+mAccessToken.getExpiresTime();
            System.out.println("uid"+mAccessToken.getUid());
            //信息持久化
            authInfo=new  BmobUser.BmobThirdUserAuth("weibo",accessToken,
                   expires,uid);
            pb.setVisibility(View.VISIBLE);
            // Signs in to Bmob as platform "weibo"; the callback then asks the Weibo users API for
            // the profile.
            MyUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
                @Override
                public void done(JSONObject jsonObject, BmobException e) {
                    // Parses the profile JSON and writes its "name" and "profile_image_url" to the
                    // current user.
                    mListener=new RequestListener() {
                        @Override
                        public void onComplete(String s) {
                            // An empty reply leaves the user unchanged and the progress bar as it
                            // is.
                            if(!TextUtils.isEmpty(s)){
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    myUser=MyUser.getCurrentUser(MyUser.class);
                                    String head_url=jo.getString("profile_image_url");
                                    System.out.println("微博"+head_url);
                                    BmobFile mBmobFile=new BmobFile(myUser.getObjectId(),null,head_url);
                                    mBmobFile.setUrl(head_url);
                                    nickName=jo.getString("name");
                                    myUser.setNick(nickName);
                                    myUser.setUserpic(mBmobFile);
                                    myUser.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e == null) {
                                                pb.setVisibility(View.GONE);
                                                // With mSsoHandler null, onActivityResult stops
                                                // forwarding results to the Weibo SDK.
                                                mSsoHandler=null;
                                                setResult(4);
                                                finish();
                                            } else {
                                                Snackbar.make(ll, "登录失败请重试", Snackbar.LENGTH_SHORT).show();
                                                pb.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } catch (JSONException e1) {
                                    // A reply missing a key only prints the stack trace; no update
                                    // is sent.
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {

                        }
                    };
                    mUsersAPI = new UsersAPI(LoginActivity.this,"YOUR_WEIBO_APP_KEY",mAccessToken);
                    // The uid string is parsed to a long for show; a non-numeric uid would throw
                    // NumberFormatException.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    mUsersAPI.show(uid, mListener);
                }
            });

        }

        /**
         * Weibo errors and cancels produce no UI change.
         */
        @Override
        public void onWeiboException(WeiboException e) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Both SDK checks run independently, so whichever flow is in progress gets the result; super
     * is called after both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
