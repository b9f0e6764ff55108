/*
 * Shows an update prompt; its text comes from the versionUpdate shared preferences and its apk url
 * from the fragment arguments. forced_update controls whether the close view and sk_view are
 * shown: a value above zero hides them and leaves only the update button. The value survives
 * recreation through the saved state bundle. Either click passes the url and which button was hit
 * to the Callback before the dialog dismisses. Because the constructor sets it not cancelable,
 * back and outside taps do not close it.
 */
package com.ixdaren.magicalar.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

/**
 * FileName: NewVersionDialog
 */
public class NewVersionDialog extends DialogFragment implements View.OnClickListener {

    private int forced_update = 0;
    private  Callback callback;
    private Context context;
    /**
     * The framework recreates fragments through this constructor, which leaves forced_update at 0
     * and context null; onCreate restores forced_update from saved state, and onCreateView falls
     * back to the activity for the context.
     */
    public NewVersionDialog() {
        this(0, null);
    }

    public NewVersionDialog(int forced_update,Context context) {
        setStyle(DialogFragment.STYLE_NORMAL,  R.style.DialogTheme_Transparent_NoTitle);
        setCancelable(false);
        this.forced_update = forced_update;
        this.context=context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only happens on recreation; on first creation the constructor value stands.
        if (savedInstanceState != null) {
            this.forced_update = savedInstanceState.getInt("forced_update", this.forced_update);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("forced_update", this.forced_update);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.version_updatas, container, false);
        View cha = inflate.findViewById(R.id.cha);
        View skView = inflate.findViewById(R.id.sk_view);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        // upgrade_content defaults to an empty string, so the title is blank if nothing was
        // stored.
        SharedPreferences sharedPreferences = (context != null ? context : getActivity()).getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        String  upgrade_content = sharedPreferences.getString("upgrade_content", "");
        title.setText(upgrade_content);
        // For example, forced_update 1 hides both views, while 0 or a negative value shows them.
        if (this.forced_update > 0) {
            cha.setVisibility(View.GONE);
            skView.setVisibility(View.GONE);
        } else {
            cha.setVisibility(View.VISIBLE);
            skView.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.lijiupdata).setOnClickListener(this);
        // sk_view gets no listener here, so only the update button and cha report clicks.
        view.findViewById(R.id.cha).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // The flag is true only for the update button and false for cha, so the callback can
            // tell accepting from closing; the url is read from the arguments under the key url.
            callback.onUpdateVersion((String) getArguments().get("url"), v.getId() == R.id.lijiupdata);
        }
        dismiss();
    }

    public void show(FragmentManager fm) {
        // Uses a fixed tag, so the fragment can be found again by that name.
        super.show(fm, "NewVersionDialog");
    }

    public interface Callback {
       public void onUpdateVersion(String apkUrl, boolean isForcedUpdateVersion);
    }


}
