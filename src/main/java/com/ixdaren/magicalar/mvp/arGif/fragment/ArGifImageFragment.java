/*
 * Loads one category's images page by page into a three-column staggered grid with a load-more
 * footer. onActivityCreated reads the "cls" argument, builds the presenter, grid, adapter and
 * footer, and requests page 1. When the footer asks for more, it increments pageNumber and
 * requests the next page. Each page reaches gifInfo, which sets the footer state from the page
 * size, appends the images to imagesEntityList and refreshes the list. Taps on an image are passed
 * to the host activity, which onAttach casts to the click interface.
 */
package com.ixdaren.magicalar.mvp.arGif.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.footer.FooterState;
import com.ixdaren.magicalar.mvp.adapter.footer.ItemFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralFooter;
import com.ixdaren.magicalar.mvp.adapter.footer.recyclerView.GeneralViewHolder;
import com.ixdaren.magicalar.mvp.arGif.present.ArGifPresenter;
import com.ixdaren.magicalar.mvp.arGif.view.IGifResult;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.unity.fragment.FallsItemDecoration;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.SQlog;

import java.util.ArrayList;
import java.util.List;

public class ArGifImageFragment extends RouterFragment implements IGifResult.gifListInfoResult {
    private View view;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Filled by the instance initializer before the constructor body runs. Each footer view holder
     * receives it to show the text for the current footer state.
     */
    private final SparseArray<String> footerWords = new SparseArray<>(4);
    private GeneralFooter footer;
    /**
     * Collects every page in the order it arrives. Adapter positions below its size index straight
     * into it.
     */
    private List<GifClassifyDataBean.ImagesEntity> imagesEntityList = new ArrayList<>();
    private MultiStateView stateView;
    /**
     * The last page requested. The first load uses 1, and the footer increments it before each
     * further request, so the footer's first request is page 2.
     */
    private int pageNumber = 1;
    private IGifResult.gifClickInterface iGifClickInterface;

    public void setiGifClickInterface(IGifResult.gifClickInterface iGifClickInterface) {
        this.iGifClickInterface = iGifClickInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the interface. It also
        // replaces any value given earlier through the setter.
        iGifClickInterface = (IGifResult.gifClickInterface) context;
    }

    {
        footerWords.put(FooterState.IDLE, "加载更多");
        footerWords.put(FooterState.LOADING, "正在加载中。。。");
        footerWords.put(FooterState.NO_MORE, "没有更多图片了");
        footerWords.put(FooterState.NOTHING, "没有图片");
    }

    public ArGifImageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across calls, for example when the pager destroys and recreates this
        // page's view. It is detached from its old parent first, because adding a view that still
        // has a parent throws IllegalStateException.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        } else {
            view = injectView(inflater.inflate(R.layout.fragment_education_recycle,container,false),false);
            stateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the "cls" argument that ArGifFragment puts in each page's bundle.
        final String cls = getArguments().getString("cls");
        final ArGifPresenter arGifPresenter = new ArGifPresenter();
        arGifPresenter.setGifListInfoResult(this);
        myAdapter = new MyAdapter();
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        // Three vertical columns; onBindViewHolder sizes each image to a third of the screen
        // width.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FallsItemDecoration(getActivity()));

        footer = new GeneralFooter(recyclerView, FooterState.NONE, 20) {

            @Override
            protected void doSomething() {
                // Increments the page before requesting it, so the pages requested run 2, 3, 4 and
                // so on after the first load.
                pageNumber++;
                arGifPresenter.getImages(getActivity(),cls,pageNumber);
            }
        };
        recyclerView.setAdapter(myAdapter);
        arGifPresenter.getImages(getActivity(),cls,1);

    }

    @Override
    public void gifInfo(GifClassifyDataBean gifClassifyDataBean) {
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        List<GifClassifyDataBean.ImagesEntity> imagesEntities = gifClassifyDataBean.getImages();
        // A null image list is treated as an empty page.
        int nextCount = imagesEntities == null ? 0 : imagesEntities.size();
        int itemCount = imagesEntityList.size() + nextCount;
        SQlog.w("ArGifImageFragment","!!!gifInfo::itemCount= "+nextCount);
        // With 40 images already shown, a page of 20 sets IDLE so more can load, and a page of 7
        // sets NO_MORE. An empty first page sets NOTHING.
        if(itemCount == 0){
            footer.setState(FooterState.NOTHING);
        }else{
            if(nextCount == 0){
                footer.setState(FooterState.NO_MORE);
            }else{
                if(imagesEntities.size() < 20){
                    footer.setState(FooterState.NO_MORE);
                }else{
                    footer.setState(FooterState.IDLE);
                }
            }
        }
        // addItems skips null or empty pages, and the whole list is then redrawn.
        myAdapter.addItems(imagesEntities);
        myAdapter.notifyDataSetChanged();
    }


    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ar_gif_show_item,parent,false);
            // The footer view type gets a GeneralViewHolder showing footerWords; every other type
            // gets an image holder.
            if (viewType == ItemFooter.VIEW_TYPE_FOOTER) {//一定要有这几行代码//创建FooterViewHolder
                return new GeneralViewHolder(getLayoutInflater(), footerWords);//加载更多，获取数据中…，没有更多了 等字样内部添加
            }
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            //一定要有这几行代码，否则footer不会显示
            footer.onBindViewHolder(this, holder, position);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // The footer row lies past the end of imagesEntityList, so only the other rows index
            // the list.
            if(getItemViewType(position) != ItemFooter.VIEW_TYPE_FOOTER){
                ViewHolder viewHolder = (ViewHolder) holder;
                GifClassifyDataBean.ImagesEntity entity = imagesEntityList.get(position);
                ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
                // The width is screen pixels minus 32, divided by three with integer division, and
                // the height is scaled to keep the aspect ratio. For a 1080 px screen, w = 349; a
                // 200x300 image gives ratio 1.745 and a height of 523.
                int screen = ScreenUtils.getScreenWidth(viewHolder.itemView.getContext())-32;
                float w = screen/3;
                params.width = (int) w;
                float ratioX = (w + 0.0f) / entity.getWidth();
                params.height = (int) (entity.getHeight() * ratioX);
                viewHolder.imageView.setLayoutParams(params);
                // DiskCacheStrategy.SOURCE caches the original downloaded data on disk instead of
                // resized versions.
                Glide.with(getActivity()).load(imagesEntityList.get(position).getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageView);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(iGifClickInterface != null){
                            // position is captured when the row is bound; this stays valid because
                            // items are only ever appended.
                            iGifClickInterface.gifInfo(imagesEntityList.get(position));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // GeneralFooter works out the total row count, including any footer row, from the data
            // count.
            return footer.getItemCount(getDataCount());//数据总数
        }

        public int getDataCount() {//数据源的总数
            return imagesEntityList == null ? 0 : imagesEntityList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer assigns the view types, which gives its row VIEW_TYPE_FOOTER so
            // onCreateViewHolder can tell it apart.
            return footer.getViewType(this,position);//一定要有这个方法，否则即使只有一页也不会出现footer
        }

        public void addItems(List<GifClassifyDataBean.ImagesEntity> images) {
            if(images != null && images.size() > 0){
                imagesEntityList.addAll(images);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private final ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ar_gif_img_item);
            }
        }
    }

}
