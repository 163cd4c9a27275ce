/*
 * Form for publishing a new info article or editing an existing one. `create` reads the column,
 * the article id and the contribution-check extras. With an article id it loads that article
 * through `MPUserInformation` and fills the form; without one it loads the column's properties
 * through `MPProperty`. Picture, cover and type choices arrive through `disposeMsg` and are kept
 * as paths in `imglist` and `str_cover`. Publishing validates the text, copies the fields into the
 * shared `infoBuilder`, and starts `UploadPic`. That task reads the image bytes off the main
 * thread, then sends `MPInfoAdd` from `onPostExecute`.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.utils.AbFileUtil;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaInfoPropertyList;
import com.draderel.iappk.generalgateway.pop.PopInfoReleasePhoto;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.NestGridView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;
import com.xcecs.wifi.probuffer.portal.MPPropertyList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布文章
 */
public class ActInfoRelease extends MActivity {

    /**
     * These view fields are filled by `ViewUtils.inject` in `create` and are null before that
     * call.
     */
    @ViewInject(R.id.head)
    private HeaderLayout head;

    @ViewInject(R.id.gd_noScroll)
    public NestGridView gd_noScroll;

    @ViewInject(R.id.img_cover)
    private UILImageView img_cover;

    @ViewInject(R.id.list)
    private PageListView list_Property;

    @ViewInject(R.id.edittitle)
    private EditText edittitle;

    @ViewInject(R.id.editintro)
    private EditText editintro;

    @ViewInject(R.id.del_img)
    private ImageView del_img;

    @ViewInject(R.id.rl_type)
    private RelativeLayout rl_type;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;

    @ViewInject(R.id.lay)
    private LinearLayout lay;

    private GridAdapter adapter;
    /**
     * Null means add mode; a value from the intent means edit mode. It decides which request
     * `create` sends, whether `doSubmit` sets the id, and the toast shown on success.
     */
    private String infoId = null;
    /**
     * `typeid` and `typename` start empty and are sent that way if no type is chosen.
     * `contributeCheck` picks the success toast.
     */
    private String columnId,str_title,str_cover,typeid ="",typename="",contributeCheck="";
    /**
     * Shared across the whole flow: an edit load replaces it, `doSubmit` writes the text fields,
     * `UploadPic` adds bytes and properties, and request 1 sends it.
     */
    private MPInfoList.MsgInfo.Builder infoBuilder = MPInfoList.MsgInfo.newBuilder();
    private PopInfoReleasePhoto pop;

    /**
     * Holds at most one property per code, because `setProperty` drops any earlier entry with the
     * same code before adding.
     */
    private List<MPInfoList.MsgPropertyInfo> pros = new ArrayList<MPInfoList.MsgPropertyInfo>();
    private ImageLoader instance;
    private DiskCache diskCache;
    /**
     * Picture slots, each either an http URL or a local file path. The grid offers an extra add
     * tile only while there are fewer than five.
     */
    private List<String> imglist = new ArrayList<String>();


    /**
     * Stays -1 until a grid tile is tapped. It is read when a type-1 picture path arrives, to
     * choose the slot to fill.
     */
    private int selectedPosition = -1;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void create(Bundle savedInstanceState) {
        // Logs disk and network access on the main thread. The VM policy below kills the process
        // when a leaked SQLite object is found.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.detectLeakedSqlLiteObjects().penaltyLog()
                .penaltyDeath().build());
        setId("ActInfoRelease");
        setContentView(R.layout.act_info_release);
        // Injection must come before `initView`, which uses the injected views at once.
        ViewUtils.inject(this);
        instance = ImageLoader.getInstance();
        // `getImageBytes` reads http images from this disk cache instead of downloading them
        // again.
        diskCache = instance.getDiskCache();
        if(getIntent().getStringExtra("columnId")!=null){
            columnId =getIntent().getStringExtra("columnId");
        }
        if(getIntent().getStringExtra("infoId")!=null){
            infoId =getIntent().getStringExtra("infoId");
        }
        if(getIntent().getStringExtra("contributeCheck")!=null){
            contributeCheck = getIntent().getStringExtra("contributeCheck");
        }
        initView();

        if(infoId != null){//编辑
            dataLoad(new int[]{2});
        }else{//添加
           dataLoad(new int[]{0});
        }

    }

    private void initView() {

        // The adapter reads `imglist` from the activity directly, so the list's changes only need
        // `notifyDataSetChanged`.
        adapter = new GridAdapter(this);

        gd_noScroll.setAdapter(adapter);
        img_cover.setOnClickListener(new OnClick());
        del_img.setOnClickListener(new OnClick());
        rl_type.setOnClickListener(new OnClick());

        // The photo popup is anchored on `lay`. `setType` tells it whether a grid tile (20) or the
        // cover (21) was tapped.
        pop =new PopInfoReleasePhoto(this,lay);

        head.setTitle("添加发布");
        head.setDefultBack(this);
        head.setBtnRight3("发布", R.drawable.btn_yes_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

    }

    /**
     * 数据更新交互
     */
    @Override
    public void dataLoad(int[] args) {

        // 0 fetches the column's properties, 1 sends `infoBuilder` with release type "2", and 2
        // loads this user's article by account and `infoId`.
        if(args[0] == 0){
            loadData(new Updateone[] { new Updateone("MPProperty", new String[][] {{"columnId", columnId}}) });
        }else if(args[0] == 1){
            loadData(new Updateone[] { new Updateone("MPInfoAdd", new String[][] {{"releaseType", "2"}}, infoBuilder) });
        }else if(args[0] == 2){
            loadData(new Updateone[] { new Updateone("MPUserInformation", new String[][] {{"accountId", F.USER_ID},{"infoId",infoId}}) });
        }
    }

    /**
     * 拿相应的数据
     *
     * @param son
     */
    @Override
    public void disposeMessage(Son son) throws Exception {

        // The list is given its full height from its children so every property row is laid out at
        // once.
        if (son.getMetod().equals("MPProperty") && son.build != null) {

            MPPropertyList.MsgPropertyList.Builder build = (MPPropertyList.MsgPropertyList.Builder) son.build;
            AdaInfoPropertyList  ada = new AdaInfoPropertyList(this, build.getPropertyListList());
            list_Property.addData(ada);
            list_Property.endPage();

            setListViewHeightBasedOnChildren(list_Property);
        }

        // The toast is chosen in order: contributeCheck "0" means published, "1" means submitted
        // and waiting for review, otherwise edit mode means modified; in any other case there is
        // no toast. Then `ActInfoShow` is reloaded and the form closes.
        if (son.getMetod().equals("MPInfoAdd") && son.getError() ==0) {

            if(contributeCheck.equals("0")){
                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
            }else if(contributeCheck.equals("1")){
                Toast.makeText(getApplicationContext(), "投稿成功，审核通过后显示", Toast.LENGTH_SHORT).show();
            }else if(infoId != null){
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }

            Frame.HANDLES.reloadOne("ActInfoShow");
            finish();
        }

        if (son.getMetod().equals("MPUserInformation") && son.build != null) {

            // The loaded builder replaces the empty one, so a later submit starts from the
            // server's fields, including its property list.
            infoBuilder = (MPInfoList.MsgInfo.Builder) son.getBuild();

            columnId = infoBuilder.getColumnId();
            edittitle.setText(infoBuilder.getTitle());
            editintro.setText(infoBuilder.getInfo());
            if (!TextUtils.isEmpty(infoBuilder.getTypeId())) {
                typeid = infoBuilder.getTypeId();
                typename =infoBuilder.getTypeName();
                tv_type.setText(typename);
            }
            if (!TextUtils.isEmpty(infoBuilder.getImgMain())) {
                str_cover = infoBuilder.getImgMain();
                // Paths that don't start with "http:" are made full with `F.getFullUrl` before
                // display.
                if (!str_cover.startsWith("http:")) {
                    str_cover = F.getFullUrl(str_cover);
                }
                img_cover.setUrlObj(str_cover);
                del_img.setVisibility(View.VISIBLE);
            }
            // The loaded pictures replace any slots already in the grid.
            if(infoBuilder.getImgShowList() != null && !infoBuilder.getImgShowList().isEmpty()) {
                imglist.clear();
                for (int i = 0; i < infoBuilder.getImgShowList().size(); i++) {
                    String img = infoBuilder.getImgShowList().get(i);
                    if (!img.startsWith("http:")) {
                        img = F.getFullUrl(img);
                    }
                    imglist.add(img);
                }
                adapter.notifyDataSetChanged();
            }

            // In edit mode `MPProperty` is never requested, so the property rows come from the
            // loaded article.
            AdaInfoPropertyList ada = new AdaInfoPropertyList(this, infoBuilder.getPropertyListList());
            list_Property.addData(ada);
            list_Property.endPage();

            setListViewHeightBasedOnChildren(list_Property);
        }

    }

    @Override
    public void disposeMsg(int type, Object str) {

        if (str != null){
            // Type 100 carries a String[] holding the type id and then the type name.
            if( type == 100 && str instanceof String[]){
                String[] strs = (String[]) str;
                if(strs.length>0){
                    typeid =strs[0];
                    typename =strs[1];
                    tv_type.setText(typename);
                }
            } else {
                // Any other message is a picture path; an empty string is ignored and leaves the
                // popup open.
                if (!TextUtils.isEmpty(str.toString())) {
                    pop.hide();
                    if (type == 1) {
                        // A tap on an existing tile replaces it in place; a tap on the add tile
                        // (position equal to size) only appends. For example, with size 2, tile 0
                        // removes and reinserts at 0, while tile 2 adds at 2 and gives size 3.
                        if (imglist.size() > selectedPosition) {
                            imglist.remove(selectedPosition);
                        }
                        imglist.add(selectedPosition, str.toString());
                        adapter.notifyDataSetChanged();

                    }
                    if (type == 10) {
                        str_cover = str.toString();
                        img_cover.setUrlObj("file:///" + str_cover);
                        del_img.setVisibility(View.VISIBLE);

                    }
                }
            }
        }

    }

    /**
     * 发布/修改 资讯
     */
    private void doSubmit(){

        // Checks run in order: title present, title at most 100 characters, content present. Each
        // failure shows a toast and returns before `infoBuilder` is touched.
        str_title = edittitle.getText().toString();

        if(str_title == null || TextUtils.isEmpty(str_title)){
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(str_title.length() >100){
            Toast.makeText(this, "标题不能超过100字", Toast.LENGTH_SHORT).show();
            return;
        }
        if(editintro.getText().toString()==null||editintro.getText().toString().equals("")){
            Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // The id is set only in edit mode, so an add request carries no id.
        if(infoId != null){
            infoBuilder.setId(infoId);
        }
        infoBuilder.setColumnId(columnId);
        infoBuilder.setTitle(str_title);
        infoBuilder.setTypeId(typeid);
        infoBuilder.setTypeName(typename);
        infoBuilder.setInfo(editintro.getText().toString());

        // Image bytes are read on a background task; the request is sent from onPostExecute once
        // they have all been added. No second publish meanwhile.
        findViewById(R.id.head_right3).setEnabled(false);
        // `doInBackground` reads `imglist` and `str_cover` from the activity rather than from the
        // argument.
        new UploadPic().execute(imglist);
    }

    /**
     * 将图片转成 byte[]
     * @return
     */
    public ByteString getImageBytes(String localPath) {
        // For an http path the disk-cache copy is read, and it returns null when that file is
        // missing or empty, so callers skip it. Any other path is read from storage.
        ByteString byteString = null;
        if(localPath.startsWith("http")){
            File cache = diskCache.get(localPath);

            if (cache.exists() && cache.length()>0)
            {
                byteString =ByteString.copyFrom(AbFileUtil.getByteArrayFromSD(cache.getPath()));
            }
        }else {
            byteString = ByteString.copyFrom(AbFileUtil.getByteArrayFromSD(localPath));
        }
        return byteString;
    }

    /**
     * Any entry with the same code is removed and the new one is appended, so the latest value
     * wins and moves to the end. For example, [A, B] with a new B gives [A, B'].
     */
    public void setProperty(MPInfoList.MsgPropertyInfo pro){
        if(pros.size()<=0){
            pros.add(pro);
        }else{
            for(int j=0;j<pros.size();j++){
                if(pros.get(j).getCode().equals(pro.getCode())){
                    pros.remove(j);
                }
            }
            pros.add(pro);
        }
    }

    /**
     * listview的高度按全部子项计算
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter 　　
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left unchanged.
        if (listAdapter == null) { return; }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 　　
            // Each row is built fresh and measured with `measure(0, 0)`, which means unspecified,
            // so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高 　　
            listItem.measure(0, 0);
            // 统计所有子项的总高度 　　
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度 　　
        // params.height最后得到整个ListView完整显示需要的高度 　　
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * GridView的适配器
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter  extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // For example, three pictures give four tiles with the add tile last, while five give
            // five tiles and no add tile.
            return (imglist.size() < 5) ? imglist.size() + 1 : imglist.size();
        }

        @Override
        public Object getItem(int i) {
            return imglist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_photo_add, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position one past the last picture is the add tile; it shows the placeholder and
            // has no delete button.
            if (imglist.size() == position) {
                holder.image.setUrlObj("drawable://" + R.drawable.bg_send_pic);
                holder.del_img.setVisibility(View.GONE);

            } else {
                // Server URLs are loaded as they are, and local picks get the file URL prefix.
                if(imglist.get(position).startsWith("http")){
                    holder.image.setUrlObj(imglist.get(position));
                }else {
                    holder.image.setUrlObj("file:///" + imglist.get(position));
                }
                holder.del_img.setVisibility(View.VISIBLE);
                holder.del_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `position` is fixed when the tile is bound, so the size check guards
                        // against the list having shrunk since.
                        if (imglist.size() > position){
                            imglist.remove(position);
                            notifyDataSetChanged();

                        }
                    }
                });
            }
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the popup so it does not cover the photo
                    // choices.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    pop.show();
                    pop.setType(20);
                    // Records which tile to fill when the type-1 path comes back through
                    // `disposeMsg`.
                    selectedPosition =position;

                }
            });
            return convertView;
        }

        public class ViewHolder {
            @ViewInject(R.id.del_img)
            public ImageView del_img;

            @ViewInject(R.id.item_grida_image)
            public UILImageView image;

            public ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }

    /**
     * 跳转相机
     */
    public void onPaiZhao(int type){
        // Opens `ActStreamCamera` in mode "2", passing the given int as "count"; `onBengDi` below
        // does the same in mode "1".
        Intent i=new Intent(this,ActStreamCamera.class);
        i.putExtra("type", "2");
        i.putExtra("count",type);
        startActivity(i);
    }

    /**
     * 跳转图库
     */
    public void onBengDi(int type){
        Intent intent=new Intent(this,ActStreamCamera.class);
        intent.putExtra("type","1");
        intent.putExtra("count",type);
        startActivity(intent);
    }

    /**
     * One listener class is shared by the type row, the cover and the cover's delete button, and
     * it switches on the view id.
     */
    public class OnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_type:
                    Intent i =new Intent(ActInfoRelease.this,ActInfoType.class);
                    // The type picker is scoped to the current column.
                    i.putExtra("columnId",columnId);
                    startActivity(i);
                    break;
                case R.id.img_cover:
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    pop.show();
                    pop.setType(21);
                    break;
                case R.id.del_img:
                    img_cover.setUrlObj("drawable://" + R.drawable.bg_send_pic);
                    // A null cover means `UploadPic` adds no main-image bytes.
                    str_cover = null;
                    del_img.setVisibility(View.GONE);
                    break;

            }
        }
    }


    /**
     * `onPreExecute` and `onPostExecute` run on the main thread, and `doInBackground` builds the
     * image bytes off it. The request is sent only after the bytes are in the builder.
     */
    private class UploadPic extends AsyncTask<List<String>, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            ToastShow.Toast(ActInfoRelease.this, "图片处理中……");

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(List<String>... params) {
            // The bytes of an earlier try are replaced, not added to.
            infoBuilder.clearImgMainByte().clearPicByte();
            if (!TextUtils.isEmpty(str_cover)) {
                ByteString byteString = getImageBytes(str_cover);
                if (byteString != null)
                    infoBuilder.addImgMainByte(byteString);
            }
            // An http picture that is missing from the disk cache is skipped, so fewer bytes than
            // slots may be sent.
            if (imglist.size() > 0) {
                ByteString byteString = null;

                for (int i = 0; i < imglist.size(); i++) {
                    byteString = getImageBytes(imglist.get(i));
                    if (byteString != null)
                        infoBuilder.addPicByte(byteString);
                }
            }

            if (pros.size() > 0) {
                for (int j = 0; j < pros.size(); j++) {
                    // A code the builder already holds (loaded, or from an earlier try) takes the
                    // new value in its place, so none is sent twice.
                    int at = F.propertyIndex(infoBuilder.getPropertyListList(), pros.get(j).getCode());
                    // A negative index is taken to mean the builder has no property with that code
                    // yet.
                    if (at < 0) {
                        infoBuilder.addPropertyList(pros.get(j));
                    } else {
                        infoBuilder.setPropertyList(at, pros.get(j));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The publish button is enabled again, then request 1 sends the completed builder.
            findViewById(R.id.head_right3).setEnabled(true);
            dataLoad(new int[]{1});

            super.onPostExecute(result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in `onPause` under the same name, so the analytics page span is
        // paired.
        MobclickAgent.onPageStart("StoreAdd");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreAdd");
        MobclickAgent.onPause(this);
    }
}
