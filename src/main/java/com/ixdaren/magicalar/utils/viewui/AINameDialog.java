/*
 * Popup that collects two names, shows a circular image loaded from a URL, and submits the names
 * through AIInfoInteractor. The constructor inflates the layout, starts the image load and sends
 * clicks on the close and ok views to onClick. On ok, both trimmed fields must be non-empty; they
 * are then packed into a new AIBean and passed to obtainInfo with the id given at construction.
 * The dialog registers itself as the callback, so it closes itself when success() is called back
 * rather than right after sending.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.AIInfoInteractor;
import com.ixdaren.magicalar.mvp.entity.AIBean;
import com.ixdaren.magicalar.utils.GlideCircleTransform;

public class AINameDialog extends BasePopupWindow implements View.OnClickListener,AIInfoInteractor.AICallBack{

    /**
     * Passed unchanged to obtainInfo with every submission.
     */
    private String id;
    private AIInfoInteractor aiInfoInteractor;
    private Context context;
    ImageView close;
    EditText edt_name;
    EditText edt_name2;
    TextView ok;
    private AIBean aiBean;

    public AINameDialog(Context context,String id,String url){
        super(context);
        this.context = context;
        this.id = id;
        aiInfoInteractor = new AIInfoInteractor();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_ai_inform,null);
        close = view.findViewById(R.id.close);
        edt_name = view.findViewById(R.id.edt_name);
        edt_name2 = view.findViewById(R.id.edt_name2);
        ok = view.findViewById(R.id.ok);
        close.setOnClickListener(this);
        ok.setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.img);
        // Glide loads asynchronously, so the dialog is shown and usable before the image arrives;
        // the crop fills the view before the circle transform rounds it.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .diskCacheStrategy( DiskCacheStrategy.SOURCE)       //缓存源资源
                .into(imageView);
        this.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                String name = edt_name.getText().toString().trim();
                String username = edt_name2.getText().toString().trim();
                // The checks run in order, so with both fields blank only the first prompt
                // appears; text of only spaces counts as empty because of the trim above.
                if(TextUtils.isEmpty(name)){
                    SQToast.makeText(context,"请输入宝宝的名字",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(username)){
                    SQToast.makeText(context,"请输入宝宝对你的称呼",Toast.LENGTH_LONG).show();
                }else {

                    // A fresh bean is built per tap: the first field becomes the model name and
                    // the second the user name.
                    AIBean aiBean = new AIBean();
                    AIBean.ModelInfoBean modelInfoBean = new AIBean.ModelInfoBean();
                    modelInfoBean.setModel_name(name);
                    AIBean.UserInfoBean userInfoBean = new AIBean.UserInfoBean();
                    userInfoBean.setUser_name(username);
                    aiBean.setModel_info(modelInfoBean);
                    aiBean.setUser_info(userInfoBean);
                    // The dialog is not dismissed here; closing waits for the success() callback
                    // below.
                    aiInfoInteractor.obtainInfo(context,id,aiBean,this);

                }
                break;
        }
    }

    @Override
    public void success() {
        // Reached through the interactor after obtainInfo, since this dialog was passed as its
        // callback.
        dismiss();
    }

    @Override
    public void getAIBeanListener(AIBean aiBean) {

    }
}
