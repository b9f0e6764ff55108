/*
 * Shows a five-column grid of AR models for one ViewPager tab or for a virtual scene. It loads
 * pages through EducationPresenter and shows each cell's download, purchase and selection state.
 * The host sets up the fragment with sendInfo before onActivityCreated, which registers the
 * fragment as the presenter's result view and sends the first request. The result callback
 * modelModelInfo either replaces the whole list (tab 0) or pages it into the adapter. Download
 * updates from the host arrive through downLoadInfo and change the shared modelListGlobal that
 * MyAdapter binds from. Item clicks pass login, network, version, payment and update checks before
 * the fragment tells the host, through selectModelListener, to select or download a model.
 */
package com.ixdaren.magicalar.mvp.arEducation.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.model.CheckModelSoldOut;
import com.ixdaren.magicalar.mvp.fiction.other.CircleProgressView;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.ScanPayDialog;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.shadeGuide.ModelItemLocationSize;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.viewui.ConfirmDiaLog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the presenter's model result interface, so the presenter's replies arrive at
 * modelModelInfo and modelModelError.
 */
public class EducationModelFragment extends RouterFragment implements IEducationResult.modelModelInfoResult {


    /**
     * Inflated once in onCreateView and then reused, so the fragment keeps the same view hierarchy
     * when its view is recreated.
     */
    private View view;
    private MultiStateView stateView;
    private String TAG = "EducationModelFragment";
    private EducationPresenter educationPresenter;
    private selectModelListener msgListener;
    private GeneralFooter generalFooter;
    /**
     * Time of the last accepted item click. It is shared by every cell, so the one-second debounce
     * covers the whole grid, not each item separately.
     */
    private long clickTimeStamp;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Backing list for MyAdapter. Bind, click and download-update code all read and mutate the
     * Model objects in it. It is either replaced as a whole (refresh, tab 0) or appended to (later
     * pages).
     */
    private List<Model> modelListGlobal = new ArrayList<>();
    private Model modelSelected;
    /**
     * Page index for paged requests. It starts at 1, goes up in the footer's load-more callback
     * and goes back to 1 when a refresh result arrives.
     */
    private int pageNum = 1;
    /**
     * Set when a load-more request is sent and cleared when modelModelInfo runs. This stops the
     * footer from sending overlapping page requests.
     */
    private boolean isLoading = false;
    /**
     * Footer text for each FooterState, given to each GeneralViewHolder the adapter creates. The
     * NO_MORE and NOTHING states get empty text.
     */
    private final SparseArray<String> footerWords;
    private ScanPayDialog scanPayDialog;
    private ViewPager viewPager;
    /**
     * This fragment's page index in the ViewPager, -1 until sendInfo sets it. Page 0 gets the
     * whole-list handling in modelModelInfo, and page 2 reports its first model to
     * SelectFirstModel.
     */
    private int vpPostion = -1;
    private String modelClassify = null;
    private int category;
    private SelectFirstModel firstModel;

    private String scene = "";
    /**
     * Variant of the virtual scene. Value 1 turns off scene requests and paging, and value 2 can
     * add the camera placeholder cell on devices without AR scene support.
     */
    private int virtualScene;
    /**
     * Models whose ids appear here are marked with state 1 (downloading) when a page arrives in
     * modelModelInfo.
     */
    private List<Model> loadModelList = new ArrayList<>();
    private ViewPager.OnPageChangeListener onPageChangeListener;

    {
        // Initializer block, so footerWords (declared final) is filled before any constructor body
        // runs.
        footerWords = new SparseArray<>(4);
        footerWords.put(FooterState.IDLE, "加载更多");
        footerWords.put(FooterState.LOADING, "正在加载中。。。");//加载中
        footerWords.put(FooterState.NO_MORE, "");//没有更多了
        footerWords.put(FooterState.NOTHING, "");//没有数据
    }


    /**
     * Sets up a category tab. It must be called before onActivityCreated, because that method
     * reads modelClassify to choose the first request and registers the page listener only when
     * viewPager is already set.
     */
    public void sendInfo(String modelClassify, ViewPager viewPager, int vpPostion, int category, String scene) {
        this.modelClassify = modelClassify;
        this.viewPager = viewPager;
        this.vpPostion = vpPostion;
        this.category = category;
        this.scene = scene;
    }

    /**
     * Sets up the virtual-scene variant. modelClassify stays null, which sends loading down the
     * getScenes branches in onActivityCreated and in the footer.
     */
    public void sendInfo(int virtualScene) {
        this.virtualScene = virtualScene;
        this.scene = "virtual";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from its old parent first, because a view
        // can have only one parent and adding it to the new container would otherwise throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = injectView(inflater.inflate(R.layout.fragment_education_recycle, container, false), false);
        stateView = view.findViewById(R.id.multiStateView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SQlog.w(TAG, "!!!!onResume===============" + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addOnPageChangeListener in onActivityCreated, which runs again if the view
        // is recreated, so the ViewPager does not keep listeners from destroyed views.
        if (viewPager != null && onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Opens the payment dialog for a fee model. If the current dialog is showing a result it is
     * left alone; otherwise any old dialog is cancelled and a new one is created for this model
     * id.
     */
    private void showPayDialog(final Model model) {

        if (scanPayDialog != null) {
            if (scanPayDialog.isShowResult()) {
                return;
            }
        }
        if (scanPayDialog != null) {
            scanPayDialog.cancel();
            scanPayDialog = null;
        }
        if (scanPayDialog == null) {
            scanPayDialog = new ScanPayDialog(getActivity());
        }

        scanPayDialog.show();
        scanPayDialog.assignValue(model.getId());
        scanPayDialog.setOnModelPayListener(new ScanPayDialog.OnModelPayListener() {
            @Override
            public void onModelPay() {
                SQlog.w(TAG, "!!!onModelPay------------");
                // Marks the model as purchased in memory and rebinds, so the fee corner icon goes
                // away and the next click goes on to use or download the model.
                model.setPurchased(1);
                myAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement selectModelListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        msgListener = (selectModelListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        educationPresenter = new EducationPresenter();
        // Registers this fragment as the target for the presenter's results, so the requests made
        // below report back to modelModelInfo.
        educationPresenter.setModelInfoResultView(this);
        if (viewPager != null) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selected model from the host. It is read when the page changes, so the
                    // "mine" list is rebuilt around the current selection.
                    Model model = msgListener.getModel();
                    SQlog.w(TAG, "!!!position= " + position + " ;vpPostion= " + vpPostion);
                    // Page 0 showing the "mine" tab reloads the downloaded models each time it is
                    // reselected. Any other page refreshes local state only when it is this
                    // fragment's page and the list is not empty.
                    if (position == 0 && vpPostion == 0 && "mine".equals(modelClassify)) {
                        educationPresenter.getDownModel(getActivity(), scene, model);
                    } else if (position == vpPostion) {
                        if (modelListGlobal.size() > 0) {
                            refreshModelState();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }

        myAdapter = new MyAdapter();
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        // Grid of five columns. The span lookup below lets the footer row take all five.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 底部加载项占满一行
                return myAdapter.getItemViewType(position) == ItemFooter.VIEW_TYPE_FOOTER ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // Footer that drives paging. Its doSomething callback runs when more items are wanted and
        // sends the next page request unless one is already in flight.
        generalFooter = new GeneralFooter(recyclerView, FooterState.NONE, 20) {
            @Override
            protected void doSomething() {
                if (modelClassify != null) {
                    // The "mine" tab is one local list, so it never pages. Category tabs request
                    // pageNum + 1 with the refresh flag false, so the result is appended.
                    if (!isLoading && !modelClassify.equals("mine")) {
                        isLoading = true;
                        pageNum++;
                        educationPresenter.getModelInfo(getActivity(), modelClassify, pageNum, null, false, null, scene);
                        SQlog.wMutiLine("NewNetModelListFragment", "!!!加载更多：" + modelClassify + ";" + pageNum);
                    }
                } else {
                    // With no classify this is the virtual-scene grid. It pages through getScenes
                    // unless virtualScene is 1.
                    if (!isLoading && virtualScene != 1) {
                        isLoading = true;
                        pageNum++;
                        educationPresenter.getScenes(getActivity(), pageNum, false);
                    }
                }
                SQlog.w(TAG, "!!!doSomething:pageNum= " + pageNum);
            }
        };
        recyclerView.setAdapter(myAdapter);

        // isAdded guards the request that needs a live activity. "mine" loads downloaded models
        // with no current model; other categories request page 1 with the refresh flag true.
        if (isAdded() && modelClassify != null) {
            if (modelClassify.equals("mine")) {
                educationPresenter.getDownModel(getActivity(), scene, null);
            } else {
                educationPresenter.getModelInfo(getActivity(), modelClassify, pageNum, null, true, null, scene);
                SQlog.w(TAG, "!!!onActivityCreated:pageNum= " + pageNum);
            }
        } else {
            if (isAdded()) {
                if (virtualScene != 1) {
                    educationPresenter.getScenes(getActivity(), pageNum, false);
                }
            }
        }

    }

    public void setFirstModel(SelectFirstModel firstModel) {
        this.firstModel = firstModel;
    }

    /**
     * Handles one page of results. loadMore is true for refresh and first-page requests: it puts
     * pageNum back to 1 and makes addItems replace the list instead of appending. modelOrScene
     * together with vpPostion 0 selects the whole-list path; every other case is the paged path.
     */
    @Override
    public void modelModelInfo(List<Model> modeList, boolean modelOrScene, boolean loadMore) {
        if (loadMore) {
            pageNum = 1;
        }

        // Cleared before the null check, so a failed page does not block later load-more requests.
        isLoading = false;
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        if (modeList == null)
            return;

        SQlog.w(TAG, "!!!modelOrScene :" + modelOrScene + " ;pageNum= " + pageNum);
        // Builds a comma-led id list for the sold-out check. For example, ids "a" and "b" give
        // ",a,b", and the leading comma is removed at the substring below.
        String modeIdString = "";
        for (int i = 0; i < modeList.size(); i++) {
            modeIdString = modeIdString + "," + modeList.get(i).getId();
            for (int j = 0; j < loadModelList.size(); j++) {
                if (modeList.get(i).getId().equals(loadModelList.get(j).getId())) {
                    modeList.get(i).setState(1);
                }
            }
        }

        // Whole-list path: the result replaces modelListGlobal directly, selection marks are
        // copied from the host's current model, and no footer state is set.
        if (vpPostion == 0 && modelOrScene) {
            updateCheckedModelInfo(modeList);
            modelListGlobal = modeList;
            myAdapter.notifyDataSetChanged();

            msgListener.getCurrentDownloadModelInfo();

            // An empty result returns here, so the sold-out check and the final
            // refreshDownloadingModelInfo call are both skipped.
            if (modeIdString.length() < 1) {
                return;
            }
            modeIdString = modeIdString.substring(1);
            // The check runs asynchronously and filters modelListGlobal. Models flagged remove ==
            // 1 have their files deleted and are dropped; fee models not yet purchased are
            // dropped. Only the first matching entry for each model is used.
            educationPresenter.checkModelSoldOut(modeIdString, getActivity(), check -> {
                Iterator<Model> it = this.modelListGlobal.iterator();
                while (it.hasNext()) {
                    Model model = it.next();
                    for (int i = 0; i < check.size(); i++) {
                        if (model.getId().equals(((CheckModelSoldOut) check.get(i)).getId())) {
                            if (((CheckModelSoldOut) check.get(i)).getRemove() == 1) {
                                FileUtil.deleteModel(((CheckModelSoldOut) check.get(i)).getId(), 0, getActivity());
                                // Removes through the iterator, so the list can shrink during the
                                // walk without a ConcurrentModificationException.
                                it.remove();
                                break;
                            }
                            if (((CheckModelSoldOut) check.get(i)).getIs_fee() == 1) {
                                if (((CheckModelSoldOut) check.get(i)).getPurchased() == 0) {
                                    SQlog.w("Iterator", model.getId());
                                    it.remove();
                                }
                            }
                            break;
                        }

                    }
                }
                myAdapter.notifyDataSetChanged();


            });

        } else {
            // Paged path. The footer state depends on this page's size plus what the adapter
            // already holds. Nothing at all gives NOTHING, an empty page or a page under 30 items
            // gives NO_MORE, and a page of 30 or more leaves it IDLE so it can load more.
            int listSize = 0;
            if (modeList != null) {
                listSize = modeList.size();
            }
            //没有数据时，状态为-2
            if (listSize + myAdapter.getDataCount() == 0) {
                generalFooter.setState(FooterState.NOTHING);
            } else {
                if (listSize == 0) {
                    generalFooter.setState(FooterState.NO_MORE);
                } else if (modeList.size() < 30) {
                    generalFooter.setState(FooterState.NO_MORE);

                } else {
                    generalFooter.setState(FooterState.IDLE);
                }
            }
            // On the first page of virtual scene 2, on a device without AR scene support, a
            // placeholder camera cell is inserted at index 1. It has state 4 and version_supported
            // 1, so the click checks let it through. The isEmpty check makes index 1 a valid
            // insert position.
            if (!ARUtils.isSupportARScene(getActivity()) && scene.equals("virtual") && virtualScene == 2 && pageNum == 1 && !modeList.isEmpty()) {
                Model model = new Model("cameraInVirtualScene2");
                model.setState(4);
                model.setVersion_supported(1);
                modeList.add(1, model);
            }
            myAdapter.addItems(modeList, loadMore);
            if (firstModel != null) {
                // Only page 2 reports its first model, and only when the page has items.
                if (vpPostion == 2 && !modeList.isEmpty()) {
                    firstModel.firstModelInfo(modeList.get(0), modelClassify);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        msgListener.refreshDownloadingModelInfo();
    }

    /**
     * Clears every selection mark, then marks the host's current model. The limb scene uses
     * checkState with 3 for selected; all other scenes use the boolean checkModel.
     */
    public void updateCheckedModelInfo(List<Model> modeList) {
        Model model = msgListener.getModel();
        for (int i = 0; i < modeList.size(); i++) {
            if (scene.equals("limb")) {
                modeList.get(i).setCheckState(0);
            } else {
                modeList.get(i).setCheckModel(false);
            }
            if (model != null) {
                if (model.getId().equals(modeList.get(i).getId())) {
                    if (scene.equals("limb")) {
                        modeList.get(i).setCheckState(3);
                    } else {
                        modeList.get(i).setCheckModel(true);
                    }
                }
            }
        }
    }

    /**
     * Entry point for download updates from the host. It is ignored until onActivityCreated has
     * created the adapter.
     */
    public void downLoadInfo(DownLoadModelInfo info) {
        if (myAdapter != null) {
            updateDownloadInfo(info);
        }
    }

    /**
     * Always asks for page 1 with the refresh flag true, so the reply replaces the list and resets
     * pageNum. It does nothing before the presenter exists.
     */
    public void refreshModelsInfo() {
        SQlog.w(TAG, "!!!refreshModelsInfo-----modelClassify: " + modelClassify);
        if (educationPresenter != null) {
            educationPresenter.getModelInfo(getActivity(), modelClassify, 1, null, true, null, scene);
        }
    }


    /**
     * Adds downloaded models to the front of the list, skipping entries with ar == 0 and ids
     * already shown. Walking backwards while inserting at index 0 keeps input order: A, B, C are
     * inserted as C, B, A and end up A, B, C.
     */
    public void addMineDownLoadInfo(List<Model> mDownLoadedList) {
        if (mDownLoadedList != null && mDownLoadedList.size() > 0) {
            Model model = msgListener.getModel();
            for (int i = mDownLoadedList.size() - 1; i >= 0; i--) {
                Model childModel = mDownLoadedList.get(i);
                if (childModel.getAr() == 0) {
                    continue;
                }
                if (modelListGlobal.size() == 0 ||
                        modelListGlobal.stream().noneMatch(findItem -> findItem.getId().equals(childModel.getId()))) {
                    if (scene.equals("limb")) {
                        childModel.setCheckState(0);
                        if (model != null) {
                            if (model.getId().equals(childModel.getId())) {
                                childModel.setCheckState(3);
                            }
                        }
                    } else {
                        childModel.setCheckModel(false);
                        if (model != null) {
                            if (model.getId().equals(childModel.getId())) {
                                childModel.setCheckModel(true);
                            }
                        }
                    }
                    modelListGlobal.add(0, childModel);
                }
            }
        }
        // Runs even when the input is null or empty, so the adapter must already exist when this
        // is called.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Maps one DownLoadModelInfo onto its grid cell. A stop resets state and progress to 0. A
     * newly added download shows state 1. Progress below 100 shows state 1 with that progress. At
     * 100 the isZip value decides: 0 gives state 2, 1 gives state 4 (local), 2 gives state 0.
     */
    private void updateDownloadInfo(DownLoadModelInfo view) {
        Model item = myAdapter.findItemData(view.getId());
        if (item != null) {
            if (view.isStopDown()) {
                item.setState(0);
                item.setProgress(0);
                notifyItemChanged(view.getId());
                return;
            } else {
                if (!view.isAdd()) {
                    if (view.getProgress() == 100) {
                        if (view.getIsZip() == 0) {
                            item.setState(2);
                        } else if (view.getIsZip() == 1) {
                            if (scene.equals("limb")) {
                                // A limb model waiting with checkState 1 moves to 2 when its
                                // download completes. Binding a limb cell with checkState 2 then
                                // selects it through the host.
                                if (item.getCheckState() == 1) {
                                    item.setCheckState(2);
                                }
                            }
                            item.setState(4);
                        } else if (view.getIsZip() == 2) {
                            item.setState(0);
                        }
                        notifyItemChanged(view.getId());
                    } else {
                        item.setState(1);
                        item.setProgress(view.getProgress());
                        notifyItemChanged(view.getId());
                    }

                } else {
                    item.setState(1);
                    SQlog.w("temp", "!!!downLoadModelInfo_xxx" + new Gson().toJson(view));
                    notifyItemChanged(view.getId());
                }
            }
        }
        // Besides the main id, the info can carry a list of other model ids with their states.
        // Each one found in the grid is updated and redrawn.
        if (view != null) {
            if (view.getModelIDList() != null && view.getModelIDList().size() > 0) {
                view.getModelIDList().forEach(ipc -> {
                    Model model = myAdapter.findItemData(ipc.getmId());
                    if (model != null) {
                        model.setState(ipc.getState());
                        notifyItemChanged(ipc.getmId());
                    }
                });
            }
        }
    }

    /**
     * Looks up the position and notifies the adapter on the UI thread, which RecyclerView adapter
     * changes require. The lookup happens inside the runnable, so it uses the list as it is when
     * the runnable runs. It does nothing once the fragment has no activity.
     */
    public void notifyItemChanged(final String id) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int postin = myAdapter.findItemDataPostion(id);
                    if (postin > -1) {
                        myAdapter.notifyItemChanged(postin, 0);
                    }
                }
            });
        }
    }

    /**
     * Callbacks the host activity provides: selecting a model, starting downloads (sendDownModel
     * carries the JSON download description), download-info refreshes, and the currently selected
     * model.
     */
    public interface selectModelListener {
        void selectModel(Model model, String scene, int virtualScene);

        void sendDownModel(String model);

        void getCurrentDownloadModelInfo();

        void refreshDownloadingModelInfo();

        void downModel(Model model, boolean isMine, String scene, int virtualScene);

        Model getModel();

    }

    /**
     * Listener that receives the first model of page 2 and the on-screen center and size of cell
     * 0.
     */
    public interface SelectFirstModel {
        void firstModelInfo(Model model, String modelClassify);

        void firstModelSize(int category, ModelItemLocationSize size);
    }

    /**
     * Reloads the downloaded-models list without a current model.
     */
    public void refreshDownLoadModels() {
        educationPresenter.getDownModel(getActivity(), scene, null);
    }

    /**
     * Rebuilds local state for every cell. A model whose file exists in the model directory gets
     * state 4, selection marks follow the host's current model, and with no network every cell is
     * put back to state 0, overriding the 4.
     */
    private void refreshModelState() {
        Model model = msgListener.getModel();

        for (int i = 0; i < modelListGlobal.size(); i++) {
            DownLoadUtil.getInstance().isHaveLoadModel(modelListGlobal.get(i).getId(), null);
            File fileDir = FileUtil.getInstance().getAbsoluteModelPath(getActivity());
            File file = new File(fileDir, modelListGlobal.get(i).getId());
            if (file.exists()) {
                modelListGlobal.get(i).setState(4);
                if (myAdapter != null) {
                    myAdapter.notifyItemChanged(i, 0);
                }
            }

            switch (scene) {
                case "limb":
                    if (model != null) {
                        if (modelListGlobal.get(i).getId().equals(model.getId())) {
                            modelListGlobal.get(i).setCheckState(3);
                        } else {
                            modelListGlobal.get(i).setCheckState(0);
                        }
                    } else {
                        modelListGlobal.get(i).setCheckState(0);
                    }
                    break;
                default:
                    if (model != null) {
                        if (modelListGlobal.get(i).getId().equals(model.getId())) {
                            modelListGlobal.get(i).setCheckModel(true);
                        } else {
                            modelListGlobal.get(i).setCheckModel(false);
                        }
                    } else {
                        modelListGlobal.get(i).setCheckModel(false);
                    }
                    break;
            }
            if (!RetrofitHttpUtils.isNetworkAvailable(getActivity())) {
                modelListGlobal.get(i).setState(0);
            }

        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void modelModelError(String error) {

    }

    /**
     * Binds modelListGlobal to the grid. The GeneralFooter decides the item count and view type,
     * so data positions match list indexes and the footer comes after them.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflated before the type check. Footer rows use GeneralViewHolder instead and do not
            // use this view.
            View inflate = View.inflate(getActivity(), R.layout.fragment_education_recycle_item, null);
            if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {
                return new GeneralViewHolder(getLayoutInflater(), footerWords);
            } else {
                return new ViewHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer binds its own row first; the rest of this method applies only to data
            // rows.
            generalFooter.onBindViewHolder(this, holder, position);
            if (getItemViewType(position) != ItemFooter.VIEW_TYPE_FOOTER) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // For cell 0 a one-shot global layout listener reports the cell's center and size
                // in window coordinates. For example, location (100, 400) with width 150 and
                // height 150 gives center (175, 475).
                if (position == 0 && firstModel != null) {
                    final RelativeLayout item_view = viewHolder.item_View;
                    final int[] location = new int[2];
                    final boolean[] isFirst = {false};
                    item_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The isFirst flag and the listener removal together stop the
                            // measurement from being reported twice, even if another layout pass
                            // has already been queued.
                            if (isFirst[0]) {
                                return;
                            }
                            item_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            item_view.getLocationInWindow(location);
                            int centerX = (int) (location[0] + item_view.getWidth() / 2.0f);
                            int centerY = (int) (location[1] + item_view.getHeight() / 2.0f);
                            ModelItemLocationSize itemLocationSize = new ModelItemLocationSize(centerX, centerY, item_view.getWidth(), item_view.getHeight());
                            if (modelListGlobal.get(position) != null) {
                                firstModel.firstModelSize(category, itemLocationSize);
                            }
                            isFirst[0] = true;
                        }
                    });
                }

                // The camera placeholder cell has no avatar URL, so it shows a bundled image.
                if (position == 1 && modelListGlobal.get(position).getId().equals("cameraInVirtualScene2")) {
                    viewHolder.ed_model_img.setImageResource(R.mipmap.real_bg_ico);

                } else {
                    Glide.with(getActivity()).load(modelListGlobal.get(position).getAvatarURL()).into(viewHolder.ed_model_img);
                }
                // State 0 shows the download corner, or the fee corner for unpaid fee models.
                // State 1 shows progress, or the indeterminate start when progress is 0. States 2
                // and 3 show a full ring. State 4 hides the ring and shows only the fee corner
                // while the model is unpaid.
                switch (modelListGlobal.get(position).getState()) {
                    case 0:
                        setVisibility(viewHolder.down_model, View.VISIBLE);
                        setVisibility(viewHolder.circular, View.GONE);
                        if (1 == modelListGlobal.get(position).getIs_fee()) {
                            if (modelListGlobal.get(position).getPurchased() == 0) {
                                viewHolder.down_model.setImageResource(R.mipmap.corner_fee);
                            } else {
                                viewHolder.down_model.setImageResource(R.mipmap.corner_down);
                            }
                        } else {
                            viewHolder.down_model.setImageResource(R.mipmap.corner_down);
                        }
                        break;
                    case 1:
                        setVisibility(viewHolder.down_model, View.GONE);
                        setVisibility(viewHolder.circular, View.VISIBLE);
                        if (modelListGlobal.get(position).getProgress() > 0) {//大于零，代表正在下载中
                            viewHolder.circular.setProgress(modelListGlobal.get(position).getProgress());
                        } else {//未进行下载
                            viewHolder.circular.setStart(true);
                        }
                        break;
                    case 2:
                        setVisibility(viewHolder.down_model, View.GONE);
                        setVisibility(viewHolder.circular, View.VISIBLE);
                        viewHolder.circular.setProgress(100);
                        break;
                    case 3:
                        setVisibility(viewHolder.down_model, View.GONE);
                        setVisibility(viewHolder.circular, View.VISIBLE);
                        viewHolder.circular.setProgress(100);
                        break;
                    case 4:
                        setVisibility(viewHolder.circular, View.GONE);
                        if (1 == modelListGlobal.get(position).getIs_fee()) {
                            if (modelListGlobal.get(position).getPurchased() == 0) {
                                setVisibility(viewHolder.down_model, View.VISIBLE);
                                viewHolder.down_model.setImageResource(R.mipmap.corner_fee);
                            } else {
                                setVisibility(viewHolder.down_model, View.GONE);
                            }
                        } else {
                            setVisibility(viewHolder.down_model, View.GONE);

                        }
                        break;
                    default:
                        break;
                }

                // The check mark covers both selection schemes: checkModel for normal scenes and
                // checkState 2 or 3 for limb.
                if (modelListGlobal.get(position).isCheckModel() || modelListGlobal.get(position).getCheckState() == 2 || modelListGlobal.get(position).getCheckState() == 3) {

                    Log.e("zzz", "modelListGlobal.get(position).getCheckState  " + modelListGlobal.get(position).getCheckState());
                    viewHolder.check_image.setColorFilter(getResources().getColor(R.color.ar_model_orange));
                    setVisibility(viewHolder.check_image, View.VISIBLE);
                } else {
                    setVisibility(viewHolder.check_image, View.INVISIBLE);
                }

                // A limb cell in checkState 2 selects its model through the host during binding,
                // so a download that finished while pending is applied when the cell is next
                // drawn.
                if (scene.equals("limb") && modelListGlobal.get(position).getCheckState() == 2) {
                    if (msgListener != null) {
                        msgListener.selectModel(modelListGlobal.get(position), scene, virtualScene);
                    }
                }
                if ((modelListGlobal.get(position).getIcon_type_ex() != null)) {
                    if (!TextUtils.isEmpty(modelListGlobal.get(position).getIcon_type_ex().getIcon_type())) {
                        setVisibility(viewHolder.model_type_shape, View.VISIBLE);
                        // mutate() gives this cell's badge background its own drawable state, so
                        // the color change does not reach other cells that share the same resource
                        // drawable.
                        if (modelListGlobal.get(position).getIcon_type_ex().getIcon_type().equals("new")) {
                            ((GradientDrawable) viewHolder.model_type_shape.getBackground().mutate()).setColor(getActivity().getResources().getColor(R.color.modelicon_new));
                            viewHolder.model_type_tv.setText("NEW");
                        } else if (modelListGlobal.get(position).getIcon_type_ex().getIcon_type().equals("flash")) {
                            ((GradientDrawable) viewHolder.model_type_shape.getBackground().mutate()).setColor(getActivity().getResources().getColor(R.color.modelicon_flash));
                            viewHolder.model_type_tv.setText("限时");

                        } else if (modelListGlobal.get(position).getIcon_type_ex().getIcon_type().equals("custom")) {
                            ((GradientDrawable) viewHolder.model_type_shape.getBackground().mutate()).setColor(getActivity().getResources().getColor(R.color.modelicon_custom));
                            viewHolder.model_type_tv.setText("自定义");

                        } else {
                            setVisibility(viewHolder.model_type_shape, View.GONE);

                        }
                    } else {
                        setVisibility(viewHolder.model_type_shape, View.GONE);
                    }
                    if ("1".equals(modelListGlobal.get(position).getIcon_type_ex().getAi())) {
                        setVisibility(viewHolder.ai_model_corn, View.VISIBLE);
                    } else
                        setVisibility(viewHolder.ai_model_corn, View.GONE);

                } else {
                    setVisibility(viewHolder.model_type_shape, View.GONE);
                    setVisibility(viewHolder.ai_model_corn, View.GONE);
                }
                // Locked models show a lock until the user logs in; the click handler sends such
                // users to login.
                if (modelListGlobal.get(position).getLocked() > 0 && !UserHandle.instance().isLogin()) {
                    setVisibility(viewHolder.model_lock, View.VISIBLE);
                } else {
                    setVisibility(viewHolder.model_lock, View.GONE);
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Clicks less than 1000 ms after the last accepted one are dropped. The
                        // timestamp changes only when a click gets past this check.
                        long currentTimeMillis = System.currentTimeMillis();
                        long diff = currentTimeMillis - clickTimeStamp;
                        if (diff < 1000) {
                            return;
                        }
                        clickTimeStamp = currentTimeMillis;
                        modelSelected = modelListGlobal.get(position);
                        SQlog.w(TAG, "!!!onClick::modelSelected:" + new Gson().toJson(modelSelected));
                        // The camera placeholder is selected with virtual scene 3 and skips every
                        // login, network, version and purchase check.
                        if (position == 1 && modelSelected.getId().equals("cameraInVirtualScene2")) {
                            msgListener.selectModel(modelSelected, scene, 3);
                            if (scene.equals("limb")) {
                                showLimbModel(modelSelected);
                            } else {
                                showSelectModel(modelSelected);
                            }
                            return;
                        }
                        if (modelSelected.getLocked() > 0 && !UserHandle.instance().isLogin()) {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                            return;
                        }

                        if (!RetrofitHttpUtils.isNetworkAvailable(getActivity())) {
                            SQToast.quickToast(getActivity(), "网络质量差，请检查网络");
                            return;
                        }
                        // Models the app version cannot handle only show a notice; nothing is
                        // selected or downloaded.
                        if (modelSelected.getVersion_supported() == 0) {
                            ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(getActivity(), "体验这个模型的好玩新功能,", "需要下载最新版本APP哦");
                            confirmDiaLog.show();
                            confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                                @Override
                                public void check() {
                                    confirmDiaLog.dismiss();
                                }
                            });
                            return;
                        }

                        // Outside limb the selection mark moves at once. Limb marks are set only
                        // in the branches below, as each path ends.
                        if (!scene.equals("limb")) {
                            showSelectModel(modelSelected);
                        }

                        // State 4 means the model is on the device. Unpaid fee models open the pay
                        // dialog; otherwise the stored version decides between using it as it is
                        // and offering an update.
                        if (modelSelected.getState() == 4) {
                            if (modelSelected.getIs_fee() == 1) {
                                if (modelSelected.getPurchased() == 0) {
                                    showPayDialog(modelSelected);
                                    return;
                                }
                            }
                            int versions = SharedPreferencesManagerUtils.getInstance().getVersions(modelSelected.getId(), getActivity());

                            switch (versions) {
                                // -1 from getVersions is handled here by saving the model's
                                // download info, and the model is then used as it is.
                                case -1:
                                    SpDownViewID spDownViewID = new SpDownViewID(modelSelected.getId(), "204001", null, modelClassify, 0);
                                    SpDownModel spDownModel = new SpDownModel(modelSelected, spDownViewID);
                                    SharedPreferencesManagerUtils.getInstance().saveModelInfo(getActivity(), spDownModel);
                                    break;
                                default:
                                    // For models with origin 1 the presenter reports whether an
                                    // update exists. The result is handled in the callback, so the
                                    // method returns here and the code after the switch does not
                                    // run.
                                    if (modelSelected.getModelOrigin() == 1) {
                                        educationPresenter.getOneModel(modelSelected.getId(), getActivity(), new EducationPresenter.OneModelInfoView() {
                                            @Override
                                            public void spDownModel(SpDownModel spDownModel, boolean update) {
                                                spDownModel.getSpDownViewID().setTag_id(modelClassify);
                                                spDownModel.getSpDownViewID().setPage_id("204001");

                                                if (spDownModel.getSpDownViewID().getIs_update() == 1) {
                                                    spDownModel.setModel(modelListGlobal.get(position));
                                                    ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(getActivity(), "当前有更新的版本,", "请在下载后再次体验使用");
                                                    confirmDiaLog.show();
                                                    confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                                                        @Override
                                                        public void check() {
                                                            confirmDiaLog.dismiss();
                                                            String downModel = new Gson().toJson(spDownModel);
                                                            if (msgListener != null) {
                                                                if (scene.equals("limb")) {
                                                                    showLimbCheck(modelSelected);
                                                                }
                                                                msgListener.sendDownModel(downModel);
                                                                msgListener.downModel(modelSelected, true, scene, virtualScene);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (msgListener != null) {
                                                        if (scene.equals("limb")) {
                                                            showLimbModel(modelSelected);
                                                        }
                                                        msgListener.selectModel(modelSelected, scene, virtualScene);
                                                    }
                                                }
                                            }
                                        });
                                        return;
                                    }

                                    // A stored version lower than the model's android_version
                                    // offers an update. Confirming re-downloads with isMine true
                                    // and sets the limb mark to pending (checkState 1).
                                    if (versions < modelSelected.getAndroid_version()) {
                                        ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(getActivity(), "当前有更新的版本,", "请在下载后再次体验使用");
                                        confirmDiaLog.show();
                                        confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                                            @Override
                                            public void check() {
                                                confirmDiaLog.dismiss();
                                                SpDownViewID spDownViewID = new SpDownViewID(modelSelected.getId(), "204001", null, modelClassify, 0);
                                                SpDownModel spDownModel = new SpDownModel(modelSelected, spDownViewID);
                                                String downModel = new Gson().toJson(spDownModel);
                                                if (msgListener != null) {
                                                    if (scene.equals("limb")) {
                                                        showLimbCheck(modelSelected);
                                                    }
                                                    msgListener.sendDownModel(downModel);
                                                    msgListener.downModel(modelSelected, true, scene, virtualScene);
                                                }
                                            }
                                        });
                                        return;
                                    }
                                    break;
                            }


                            if (scene.equals("limb")) {
                                showLimbModel(modelSelected);
                            }
                            if (msgListener != null) {
                                msgListener.selectModel(modelSelected, scene, virtualScene);
                            }
                        } else if (modelSelected.getState() != 2 && modelSelected.getState() != 3) {
                            if (modelSelected.getIs_fee() == 1) {
                                if (modelSelected.getPurchased() == 0) {
                                    showPayDialog(modelSelected);
                                    return;
                                }
                            }
                            SpDownViewID spDownViewID = new SpDownViewID(modelSelected.getId(), "204001", null, modelClassify, 0);
                            SpDownModel spDownModel = new SpDownModel(modelSelected, spDownViewID);
                            String downModel = new Gson().toJson(spDownModel);
                            if (msgListener != null) {
                                if (scene.equals("limb")) {
                                    showLimbCheck(modelSelected);
                                }
                                msgListener.sendDownModel(downModel);
                                msgListener.downModel(modelSelected, false, scene, virtualScene);
                            }
                        }
                    }

                });

            }
        }

        /**
         * Limb selection: clears checkState on every model and marks this one with 3 (selected).
         */
        private void showLimbModel(Model model) {
            for (int i = 0; i < modelListGlobal.size(); i++) {
                modelListGlobal.get(i).setCheckState(0);
            }
            model.setCheckState(3);
            notifyDataSetChanged();
        }

        /**
         * Limb pending mark: clears all, then sets checkState 1 so the model is selected once its
         * download reports completion.
         */
        private void showLimbCheck(Model model) {
            for (int i = 0; i < modelListGlobal.size(); i++) {
                modelListGlobal.get(i).setCheckState(0);
            }
            model.setCheckState(1);
            notifyDataSetChanged();
        }


        /**
         * Selection for non-limb scenes: only one model in the list has checkModel true.
         */
        private void showSelectModel(Model model) {
            for (int i = 0; i < modelListGlobal.size(); i++) {
                modelListGlobal.get(i).setCheckModel(false);
            }
            model.setCheckModel(true);
            notifyDataSetChanged();
        }

        private void setVisibility(View view, int visibility) {
            view.setVisibility(visibility);
        }

        @Override
        public int getItemCount() {
            return generalFooter.getItemCount(getDataCount());
        }

        public int getDataCount() {
            return modelListGlobal == null ? 0 : modelListGlobal.size();
        }

        @Override
        public int getItemViewType(int position) {
            return generalFooter.getViewType(this, position);
        }


        /**
         * Returns false and leaves the list unchanged for a null or empty page, so a refresh that
         * returns nothing keeps the current items. A refresh makes the caller's list the backing
         * list instead of copying it.
         */
        public boolean addItems(List<Model> data, boolean isRefresh) {
            if (data == null || data.isEmpty())
                return false;
            if (isRefresh) {
                modelListGlobal = data;
            } else {
                modelListGlobal.addAll(data);
            }
            return true;
        }

        /**
         * Returns the first model whose id matches according to StringUtils.equalString returning
         * 1, or null when the list is empty or nothing matches.
         */
        Model findItemData(String id) {
            if (getDataCount() == 0) return null;
            for (Model item : modelListGlobal) {
                if (StringUtils.equalString(item.getId(), id) == 1) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Index of the first model with an equal id, or -1. notifyItemChanged treats -1 as "not
         * shown" and skips the update.
         */
        int findItemDataPostion(String id) {
            if (getDataCount() == 0) return -1;
            for (int i = 0; i < modelListGlobal.size(); i++) {
                if (modelListGlobal.get(i).getId().equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Holds the views of one grid cell. item_View is the one measured for the first-model size
         * report.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ed_model_img;
            private final ImageView down_model;
            private final CircleProgressView circular;
            private final ImageView model_lock;
            private final RelativeLayout item_View;

            private final ImageView check_image;
            private final RelativeLayout model_type_shape;
            private final TextView model_type_tv;
            private final ImageView ai_model_corn;

            public ViewHolder(View itemView) {
                super(itemView);
                ed_model_img = itemView.findViewById(R.id.ed_model_img);
                down_model = itemView.findViewById(R.id.down_model);
                ai_model_corn = itemView.findViewById(R.id.ai_model_corn);
                circular = itemView.findViewById(R.id.circular);
                check_image = itemView.findViewById(R.id.check_image);
                model_type_shape = itemView.findViewById(R.id.model_type_shape);
                model_type_tv = itemView.findViewById(R.id.model_type_tv);
                model_lock = itemView.findViewById(R.id.model_lock);
                item_View = itemView.findViewById(R.id.item_View);
            }
        }
    }
}
