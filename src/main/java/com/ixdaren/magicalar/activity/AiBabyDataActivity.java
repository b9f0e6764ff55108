/*
 * Lets the user fill in two profiles for an AI model, one for the user and one for the model, each
 * with a name, home, hobby and like. On start, the model id comes from the "ID" extra and getInfo
 * loads the saved data, which getAIBeanListener copies into the fields. The OK button requires
 * both names, packs all eight trimmed fields into an AIBean and sends it with obtainInfo. The
 * success callback then closes the screen.
 */
package com.ixdaren.magicalar.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.AIInfoInteractor;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.AIBean;
import com.ixdaren.magicalar.utils.viewui.SQToast;

/**
 * AI宝宝详情
 */
public class AiBabyDataActivity extends RouterActivity implements AIInfoInteractor.AICallBack{
    private AIInfoInteractor aiInfoInteractor;

    private EditText u_hobby, u_like,u_home,u_name,b_home,b_name,b_hobby,b_like;
    private String  modeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the layout runs under a transparent status bar. On API 19 and 20 a
        // translucent status flag is added instead, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
                window.setAttributes(layoutParams);
            }
        }

        setContentView(R.layout.activity_ai_baby_data);

        init();
    }

    private void init(){

        // Model id used by both the load and the save requests.
        modeID =getIntent().getStringExtra("ID");
        b_home=findViewById(R.id.b_home);
        b_name=findViewById(R.id.b_name);
        b_hobby=findViewById(R.id.b_hobby);
        b_like=findViewById(R.id.b_like);
        u_like=findViewById(R.id.u_like);
        u_name=findViewById(R.id.u_name);
        u_home=findViewById(R.id.u_home);
        u_hobby=findViewById(R.id.u_hobby);


        // The activity is passed as both context and callback, so results arrive in success and
        // getAIBeanListener.
        aiInfoInteractor= new AIInfoInteractor();
        aiInfoInteractor.getInfo(this,modeID,this);



        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String userName = u_name.getText().toString().trim();
                    String modeLName = b_name.getText().toString().trim();

                    // The model name is checked first, so with both names empty only the
                    // model-name prompt shows.
                    if(modeLName==null||"".equals(modeLName)){
                        SQToast.makeText(AiBabyDataActivity.this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                if(userName==null||"".equals(userName)){
                    SQToast.makeText(AiBabyDataActivity.this, "请输入你的昵称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The four optional fields of each profile are sent trimmed and may be empty
                // strings.
                AIBean aiBean =new AIBean();
                AIBean.UserInfoBean userInfoBean =new AIBean.UserInfoBean();
                userInfoBean.setUser_name(userName);
                userInfoBean.setUser_home(u_home.getText().toString().trim());
                userInfoBean.setUser_hobby(u_hobby.getText().toString().trim());
                userInfoBean.setUser_like(u_like.getText().toString().trim());
                aiBean.setUser_info(userInfoBean);

                AIBean.ModelInfoBean modelInfoBean= new AIBean.ModelInfoBean();
                modelInfoBean.setModel_name(modeLName);
                modelInfoBean.setModel_home(b_home.getText().toString().trim());
                modelInfoBean.setModel_hobby(b_hobby.getText().toString().trim());
                modelInfoBean.setModel_like(b_like.getText().toString().trim());
                aiBean.setModel_info(modelInfoBean);
                aiInfoInteractor.obtainInfo(AiBabyDataActivity.this, modeID,aiBean, AiBabyDataActivity.this);

            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    @Override
    public void success() {
        finish();
    }

    @Override
    public void getAIBeanListener(AIBean info) {
        // With null info the fields stay empty and the title view stays visible.
        if(info!=null){
            //显示
            findViewById(R.id.title).setVisibility(View.GONE);

            if(info.getModel_info()!=null) {
                b_home.setText(info.getModel_info().getModel_home());
                b_like.setText(info.getModel_info().getModel_like());
                b_name.setText(info.getModel_info().getModel_name());
                // The cursor moves to the model name's trimmed length only when a user name is
                // present. If the name ends in spaces, that position is short of the end.
                if(info.getUser_info()!=null && !TextUtils.isEmpty(info.getUser_info().getUser_name())){
                    b_name.setSelection( b_name.getText().toString().trim().length());
                }
                b_hobby.setText(info.getModel_info().getModel_hobby());
            }
            // User fields are filled separately, so either section may be missing.
            if(info.getUser_info()!=null) {
                u_home.setText(info.getUser_info().getUser_home());
                u_name.setText(info.getUser_info().getUser_name());
                u_hobby.setText(info.getUser_info().getUser_hobby());
                u_like.setText(info.getUser_info().getUser_like());
            }
        }

    }
}
