/*
 * Popup window that lists the runtime permissions a feature needs (camera only when isToAR is set,
 * plus audio recording and external storage) and draws a granted or denied icon on each row. The
 * caller runs checkPermissionAllow to sort the rows into granted and still denied. If all are
 * granted, the listener is told and the popup closes; otherwise the OK button requests the first
 * denied permission through RxPermissions. Each grant removes that entry, refreshes the list and
 * chains to the next request. A denial the system will no longer prompt for opens a dialog that
 * leads to the settings screen.
 */
package com.ixdaren.magicalar.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.mvp.utils.PermissionHelper;
import com.ixdaren.magicalar.utils.viewui.BasePopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * T is the hosting Activity, used for RxPermissions, inflation, permission checks and the
 * rationale query.
 */
public class PermissionsPop<T extends Activity> extends BasePopupWindow {
    private T context;
    private PermissionListener listener;
    private ListView listView;
    private ItemAdapter itemAdapter;
    /**
     * items holds every row in display order. unPermissions holds the still-denied subset of the
     * same bean objects, so remove matches by identity.
     */
    private ArrayList<PermissionsPop<T>.PermissionBean> items;
    private ArrayList<PermissionsPop<T>.PermissionBean> unPermissions;
    RxPermissions rxPermissions;
    private boolean isToAR;

    public PermissionsPop(T context, boolean isToAR /*是否要去扫描*/, PermissionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.isToAR = isToAR;
        // Runs after isToAR is stored, because initData reads it to decide whether the camera row
        // comes first.
        initData();
        rxPermissions = new RxPermissions(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_permissions, null);
        listView = (ListView) view.findViewById(R.id.lv);
        itemAdapter = new ItemAdapter();
        listView.setAdapter(itemAdapter);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the head of unPermissions, so checkPermissionAllow must already have
                // filled that list.
                openPermission(unPermissions.get(0));
            }
        });
        setContentView(view);
    }

    private void initData() {
        items = new ArrayList<>();
        unPermissions = new ArrayList<>();
        // The resource is a format string whose placeholder gets each row's label.
        String permissionDesc = context.getResources().getString(R.string.permission_item);
        if (isToAR) {
            items.add(new PermissionBean(String.format(permissionDesc, "相机"), Manifest.permission.CAMERA));
        }
        items.add(new PermissionBean(String.format(permissionDesc, "麦克风"), Manifest.permission.RECORD_AUDIO));
        items.add(new PermissionBean(String.format(permissionDesc, "相册"), Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * 校验权限
     */
    public boolean checkPermissionAllow() {
        // Clearing first keeps repeated checks from adding the same bean twice.
        unPermissions.clear();
        for (PermissionsPop<T>.PermissionBean bean : items) {
            // Refreshes isopen so the icons match the current state; for example, with camera
            // granted and the other two denied, unPermissions becomes [microphone, storage].
            bean.isopen = context.checkSelfPermission(bean.permission) == PackageManager.PERMISSION_GRANTED;
            if (!bean.isopen)
                unPermissions.add(bean);
        }
        // Only an empty denied list notifies the listener, always with true, and closes the popup;
        // otherwise the popup's state is left to the caller.
        if (unPermissions.size() == 0) {
            listener.setPermissionOpen(true);
            dismiss();
        }

        return unPermissions.size() <= 0;
    }

    /**
     * 开启权限
     *
     * @param bean 要申请的权限
     */
    private void openPermission(final PermissionsPop<T>.PermissionBean bean) {
        // Asks for one permission at a time, and each grant recurses on the new head of
        // unPermissions; three denied entries give three sequential system prompts before the
        // listener fires.
        rxPermissions
                .request(bean.permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            unPermissions.remove(bean);
                            bean.isopen = true;
                            itemAdapter.notifyDataSetChanged();
                            if (unPermissions.size() > 0) {
                                openPermission(unPermissions.get(0));
                            } else {
                                listener.setPermissionOpen(true);
                                dismiss();
                            }
                        } else {
                            // After a denial the rationale query returns false when the system
                            // will not prompt again, and only then is the settings dialog shown;
                            // an ordinary denial leaves the popup open for another OK tap.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, bean.permission)) {
                                showDialog();
                            }
                        }
                    }
                });

    }

    /**
     * 权限说明
     */
    private void showDialog() {
        final DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(context, Gravity.CENTER);
        selfDialog.setTitle("您拒绝了该权限，功能无法正常使用");
        selfDialog.setMessage("请请到系统“设置-神奇AR”中授权相应功能");
        // Confirming closes both this popup and the dialog before opening settings; declining
        // closes only the dialog, so the popup stays up.
        selfDialog.setYesOnclickListener("去设置", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dismiss();
                selfDialog.dismiss();
                toSetting();
            }
        });
        selfDialog.setNoOnclickListener("不开启", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();

    }

    private void toSetting() {
        // Build.MANUFACTURER is matched exactly and case-sensitively against two values that have
        // their own helper; any other value falls back to the generic settings intent.
        switch (Build.MANUFACTURER) {
            case "Xiaomi":
                PermissionHelper.goXiaoMiMainager(context);
                break;
            case "HUAWEI":
                PermissionHelper.goHuaWeiMainager(context);
                break;
            default:
                PermissionHelper.goIntentSetting(context);
                break;
        }
    }

    /**
     * Both call sites in this class pass true, only once every listed permission is granted.
     */
    public interface PermissionListener {
        void setPermissionOpen(boolean isopen);
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_permissions, null);
            ((TextView) view.findViewById(R.id.tv)).setText(items.get(position).name);
            ((ImageView) view.findViewById(R.id.iv_select)).setImageResource(items.get(position).isopen ? R.mipmap.pop_permission_allow : R.mipmap.pop_permission);
            // Hides the divider under the last row only.
            if (position == items.size() - 1) {
                view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * name is the formatted row label, permission is the Manifest permission string, and isopen is
     * the granted flag that picks the row icon.
     */
    class PermissionBean {
        String name;
        String permission;
        boolean isopen;

        public PermissionBean(String name, String permission) {
            this.name = name;
            this.permission = permission;
        }

        public PermissionBean(String name, String permission, boolean isopen) {
            this.name = name;
            this.permission = permission;
            this.isopen = isopen;
        }
    }
}
