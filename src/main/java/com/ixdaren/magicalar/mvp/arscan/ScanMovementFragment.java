/*
 * Pages a list of subjects for one id into a single-column grid that ends in a footer row. setId
 * must be called before onActivityCreated, which resets to page 1 and makes the first request;
 * GeneralFooter's doSomething increments the page and requests the next one. Every reply goes
 * through tagDataList, which sets the footer state from the page size and appends the items.
 * Position 0 also shows a panel whose button requests camera permission or opens the anti-fake
 * scan activity. Tapping a subject opens its detail through the host activity with request code
 * 1003.
 */
package com.ixdaren.magicalar.mvp.arscan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;
import com.ixdaren.magicalar.activity.ScanMovementInfoActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectListBean;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RouterFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanMovementFragment extends RouterFragment implements ScanInterface.GetSubjectList {

    private View view;
    private String id;
    /**
     * Set by setId; 0 shows the panel and selects which request ids are recorded on clicks.
     */
    private int postion;
    private MyAdapter myAdapter;
    private GeneralFooter footer;
    private List<SubjectListBean.BodyBean.SubjectsBean> list = new ArrayList<>();
    /**
     * Current page, starting at 1; it is incremented before each load-more request.
     */
    private int pageNumber = 1;
    /**
     * Page size sent with each request; a reply shorter than this is treated as the last page.
     */
    private final int pageCount = 20;
    /**
     * Footer text by state; only LOADING has visible text.
     */
    private final SparseArray<String> footerWords;
    {
        footerWords = new SparseArray<>(4);
        footerWords.put(FooterState.IDLE, "");
        footerWords.put(FooterState.LOADING, "正在加载中。。。");
        footerWords.put(FooterState.NO_MORE, "");
        footerWords.put(FooterState.NOTHING, "");
    }

    /**
     * Must run before onActivityCreated, which reads both values.
     */
    public void setId(String id, int postion) {
        this.id = id;
        this.postion = postion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its old parent before reuse, because a view can have
        // only one parent.
        if (view != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
            return view;
        }
        view = injectView(inflater.inflate(R.layout.fragment_miracletalk, container, false), false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout privilege_view = (LinearLayout) view.findViewById(R.id.privilege_view);
        TextView miracle_mine_tv = (TextView) view.findViewById(R.id.miracle_mine_tv);
        if (postion == 0) {
            privilege_view.setVisibility(View.VISIBLE);
            // The list holds items here only when onActivityCreated runs again on a fragment that
            // has already loaded; on the first run it is empty and the label is not made visible.
            if (list.size() > 0) {
                miracle_mine_tv.setVisibility(View.VISIBLE);
            }
        } else {
            privilege_view.setVisibility(View.GONE);
        }
        TextView go_verify = (TextView) view.findViewById(R.id.go_verify);
        go_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReqIdHelper.setReqId("2400050001");
                // Without camera permission this click only requests it (request code 1); the scan
                // activity is not opened until a later click finds permission granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.CAMERA},
                            1);
                } else {
                    Intent intent = new Intent(getActivity(), ScanAntiFakeActivity.class);
                    startActivity(intent);
                }
            }
        });

        ScanPresenter scanPresenter = new ScanPresenter();
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Footer starts in state NONE and is given the page size; each doSomething call requests
        // the page after the current one, and the reply goes to tagDataList.
        footer = new GeneralFooter(recyclerView, FooterState.NONE, pageCount) {
            @Override
            protected void doSomething() {
                ScanMovementFragment.this.pageNumber++;
                scanPresenter.getSubjectList(getActivity(), ScanMovementFragment.this.id,
                        ScanMovementFragment.this.pageNumber, ScanMovementFragment.this.pageCount,
                        ScanMovementFragment.this::tagDataList);
            }
        };
        recyclerView.setAdapter(myAdapter);
        // Clearing and restarting at page 1 keeps a repeated onActivityCreated from appending a
        // second copy of the data.
        list.clear();
        pageNumber = 1;
        scanPresenter.getSubjectList(getActivity(), id, pageNumber, pageCount, ScanMovementFragment.this);
    }

    @Override
    public void tagDataList(List<SubjectListBean.BodyBean.SubjectsBean> dataList) {
        // Footer state is chosen from the count before this page plus the new count, with
        // pageCount 20: 20 new items give IDLE; 7 give NO_MORE; 0 new with 40 already loaded give
        // NO_MORE; 0 new with none loaded, or a null reply, give NOTHING.
        int newDataCount = (dataList == null) ? 0 : dataList.size();
        if (myAdapter.getDataCount() + newDataCount == 0) {
            footer.setState(FooterState.NOTHING);
        } else if (newDataCount == 0) {
            footer.setState(FooterState.NO_MORE);
        } else if (dataList.size() < pageCount) {
            footer.setState(FooterState.NO_MORE);
        } else {
            footer.setState(FooterState.IDLE);
        }
        // A null reply leaves the list unchanged, but the adapter is still refreshed.
        if (dataList != null) {
            list.addAll(dataList);
        }
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated even when a footer holder is returned instead.
            View inflate = View.inflate(getActivity(), R.layout.fragment_scan_movement_item, null);
            // view type 1 is the footer row
            if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
                return new GeneralViewHolder(getLayoutInflater(), footerWords);
            }
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer binds its own row first; data rows then fill in their subject at the same
            // position in the list.
            footer.onBindViewHolder(this, holder, position);
            if (getItemViewType(position) != ItemFooter.VIEW_TYPE_FOOTER) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.name.setText(list.get(position).getName());
                viewHolder.title.setText(list.get(position).getDescription());
                Glide.with(getActivity()).load(list.get(position).getImage()).into(viewHolder.image);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request id recorded depends on whether this is the first tab.
                        if (postion == 0) {
                            ReqIdHelper.setReqId("2400050002");
                        } else {
                            ReqIdHelper.setReqId("2390030002");
                        }
                        // Started through the activity, so the result for request code 1003 goes
                        // to the activity's onActivityResult rather than to this fragment.
                        getActivity().startActivityForResult(new Intent(getActivity(), ScanMovementInfoActivity.class)
                                .putExtra("subject_id", list.get(position).getId())
                                .putExtra("viewId", "2400050003"), 1003);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The footer turns the data count into the total row count, including its own row.
            return footer.getItemCount(getDataCount());
        }

        public int getDataCount() {
            return (list == null) ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer decides whether a position is its own row or a data row.
            return footer.getViewType(this, position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView name;
            private final ImageView image;
            private final TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                image = (ImageView) itemView.findViewById(R.id.image);
                title = (TextView) itemView.findViewById(R.id.title);
            }
        }
    }


}
