/*
 * Shows a promotional notice described by a JSON string in the intent's "title" extra. The JSON is
 * parsed into ActivityInFoBean, which fills the text views and the Glide-loaded image. Once layout
 * is measured, the panel slides down from above its laid-out position, and a Lottie icon plays
 * after the slide ends. Taps on the jump button or the image route by the bean's goto module, for
 * example to a model screen, a web page or back to the caller with a result. Close and every
 * routed exit record a fixed id through ReqIdHelper before finishing.
 */
package com.ixdaren.magicalar.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity;
import com.ixdaren.magicalar.mvp.entity.message.ActivityInFoBean;

public class ActivityNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // The extra named "title" carries the whole notice JSON, not only a title. If it is
        // missing or empty, nothing is bound, animated or wired up.
        String type = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(type)) {
            setTitle(type);
        }

    }

    /**
     * A private overload taking String; for a String argument Java picks it over
     * Activity.setTitle(CharSequence), so onCreate lands here.
     */
    private void setTitle(String type) {
        Gson gson = new Gson();
        ActivityInFoBean bean = gson.fromJson(type, ActivityInFoBean.class);

        ((TextView) findViewById(R.id.text)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.title)).setText(bean.getTitle());

        Glide.with(this).load(bean.getImage()).into((ImageView) findViewById(R.id.image));
        RelativeLayout relate = (RelativeLayout) findViewById(R.id.relate);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        LottieAnimationView view = (LottieAnimationView) findViewById(R.id.icon);


        // 等布局测量完成后再根据控件高度设置动画
        relate.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on every layout pass, so the listener removes itself
                        // first and the slide runs only once.
                        relate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The height is read here because before layout it would still be 0.
                        int h = relate.getHeight();
                        Log.e("TAG", "控件高度：" + h);
                        //绘制动画
                        AnimatorSet mAnimatorSet = new AnimatorSet();
                        // Slides from -h to 547 px over 600 ms. Example: h = 800 starts the panel
                        // 800 px up, fully above its laid-out spot, and ends it 547 px below that
                        // spot.
                        ObjectAnimator moveIn = ObjectAnimator.ofFloat(relate, "translationY", -h, 547);
                        moveIn.setDuration(600);
                        mAnimatorSet.play(moveIn);
                        //开始动画
                        mAnimatorSet.start();
                        // The listener is attached after start(), but the end callback still
                        // arrives when the 600 ms slide finishes.
                        mAnimatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                Log.e("TAG", "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Log.e("TAG", "onAnimationEnd");
                                // The Lottie icon starts only when the slide-in is done.
                                view.playAnimation();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                Log.e("TAG", "onAnimationCancel");

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                Log.e("TAG", "onAnimationRepeat");
                            }
                        });
                    }
                });

        // The jump button and the image route to the same target taken from the bean's goto data.
        findViewById(R.id.tiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipActivity(bean.getGotoX().getModule(), bean.getGotoX().getUrl(), bean.getGotoX().getId());
            }
        });
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                skipActivity(bean.getGotoX().getModule(), bean.getGotoX().getUrl(), bean.getGotoX().getId());
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a fixed id for dismissing the notice before closing the screen.
                ReqIdHelper.setReqId("2010010015");
                finish();
            }
        });
    }

    //根据module跳转对应页面
    public void skipActivity(String module, String url, String id) {
        // Example: module "web" opens WebActivity with web-type 0 and the goto url as web-extras,
        // then closes this notice.
        if (module.equals("model")) {
            ReqIdHelper.setReqId("2010010014mx");
            Intent intent = new Intent(this, SinglemodelActivity.class);
            intent.putExtra("modelID", id);
            startActivity(intent);
            finish();
        } else if (module.equals("web")) {
            ReqIdHelper.setReqId("2010010014web");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web-type", 0);
            intent.putExtra("web-extras", url);
            startActivity(intent);
            finish();
        } else if (module.equals("user")) {

        } else if (module.equals("discovery")) {
            // "discovery" and "event" both return result code 101 with result=1 to the caller and
            // finish; the caller decides where to go.
            Intent intent = new Intent();
            intent.putExtra("result", 1);
            setResult(101, intent);
            finish();
        } else if (module.equals("event")) {
            Intent intent = new Intent();
            intent.putExtra("result", 1);
            setResult(101, intent);
            finish();
        } else {
            // An unrecognised module simply closes the notice.
            finish();
        }
    }

    private int height;
}
