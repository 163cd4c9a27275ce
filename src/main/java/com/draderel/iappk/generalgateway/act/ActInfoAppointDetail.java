/*
 * Shows the detail of one appointment and lets the user cancel it. `create` reads the `appointId`
 * extra and, when it is present, requests `MPResInfo`. `disposeMessage` turns the reply into a
 * status label with its own colour, an optional code image and an optional refusal reason, and it
 * shows the cancel button only for states that allow it. Cancelling sends `MPResUpdate` with the
 * `id` kept from the last info reply; on success the detail is reloaded and the `ActInfoAppoint`
 * handler is told to refresh.
 */
package com.draderel.iappk.generalgateway.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.MImageView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPResList;

public class ActInfoAppointDetail extends MActivity {
    private HeaderLayout header;
    private MImageView img_code;
    private TextView tv_time,tv_state,tv_content,tv_moto,tv_refused;
    private Button btn_cancel;
    private LinearLayout ll_code,ll_refused;
    /**
     * Stays empty until the first `MPResInfo` reply fills it, and that value is what the cancel
     * request sends.
     */
    private String id ="";
    private String status="";
    private String appointId = "";

    @Override
    protected void create(Bundle savedInstanceState) {
        setId("ActInfoAppointDetail");
        setContentView(R.layout.act_appointdetail);
        if(getIntent().getStringExtra("appointId")!=null){
            appointId =getIntent().getStringExtra("appointId");
        }
        initView();
        // Without an appointment id no request is made, and the views keep their layout defaults.
        if(!appointId.equals("")){
            dataLoad(new int[]{0});
        }
    }

    private void initView() {
        header = (HeaderLayout)findViewById(R.appointdetail.head);
        header.setDefultBack(this);
        header.setTitle("预约详情");
        ll_refused =(LinearLayout)findViewById(R.appointdetail.ll_refused);
        ll_code =(LinearLayout)findViewById(R.appointdetail.ll_code);
        img_code =(MImageView)findViewById(R.appointdetail.img_code);
        tv_time =(TextView)findViewById(R.appointdetail.tv_time);
        tv_state =(TextView)findViewById(R.appointdetail.tv_state);
        tv_content =(TextView)findViewById(R.appointdetail.tv_content);
        tv_moto =(TextView)findViewById(R.appointdetail.tv_moto);
        tv_refused =(TextView)findViewById(R.appointdetail.tv_refused);
        btn_cancel =(Button)findViewById(R.appointdetail.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataLoad(new int[]{1});
            }
        });
    }

    @Override
    public void dataLoad(int[] args) {

        // `args[0]` picks the request: 0 loads the detail and 1 cancels it; any other value sends
        // nothing.
        if(args[0] == 0){
            loadData(new Updateone[] { new Updateone("MPResInfo", new String[][] {{"resId", appointId} }) });
        }else if(args[0] == 1){
            // Status "4" is the same value the info branch below shows as cancelled (已取消).
            loadData(new Updateone[] { new Updateone("MPResUpdate", new String[][] {{"id", id},{"status", "4"}}) });
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {

        super.disposeMessage(son);

        // After a cancel succeeds, the detail is fetched again so the label shows the new state,
        // the appointment list screen gets message 0, and a toast confirms.
        if (son.getMetod().equals("MPResUpdate") && son.getError() ==0) {

            dataLoad(new int[]{0});
            Frame.HANDLES.sentAll("ActInfoAppoint", 0, null);
            Toast.makeText(getApplicationContext(), "取消预约成功", Toast.LENGTH_SHORT).show();
        }
        if (son.getMetod().equals("MPResInfo") && son.build != null) {
            MPResList.MsgResInfo.Builder build = (MPResList.MsgResInfo.Builder) son.build;
            id =build.getId();
            status =build.getStatus();
            // The button is hidden first and shown again only for pending or agreed states. For
            // example, status "1" with shop scan 1 and scan state 1 gives "arrived" (已到店), and the
            // button stays hidden.
            btn_cancel.setVisibility(View.GONE);
            if(build.getStatus().equals("0")){
                tv_state.setText("待审核");
                tv_state.setTextColor(Color.rgb(205, 21, 34));
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(build.getStatus().equals("1")){
                // When the shop scans a code, the code image panel is shown and the scan state
                // picks the label: 2 agreed, 1 arrived, 0 not arrived. Any other scan value leaves
                // the label as it was.
                if(build.getIsShopScanCode() == 1){
                    img_code.setObj(build.getCodeScan());
                    ll_code.setVisibility(View.VISIBLE);
                    if(build.getIsScan() == 2){
                        tv_state.setText("已同意");
                        tv_state.setTextColor(Color.rgb(111, 184, 39));
                        btn_cancel.setVisibility(View.VISIBLE);
                    }else if(build.getIsScan() == 1){
                        tv_state.setText("已到店");
                        tv_state.setTextColor(Color.rgb(101, 141, 233));
                    }else if(build.getIsScan() == 0){
                        tv_state.setText("未到店");
                        tv_state.setTextColor(Color.rgb(130, 177, 209));
                    }
                }else{
                    tv_state.setText("已同意");
                    tv_state.setTextColor(Color.rgb(111, 184, 39));
                    btn_cancel.setVisibility(View.VISIBLE);
                }
            }else if(build.getStatus().equals("2")){
                tv_state.setText("已拒绝");
                tv_state.setTextColor(Color.rgb(193, 118, 0));
                ll_refused.setVisibility(View.VISIBLE);
                tv_refused.setText("拒绝理由："+build.getRefused());
            }else if(build.getStatus().equals("4")){
                tv_state.setText("已取消");
                tv_state.setTextColor(Color.rgb(170, 170, 170));
            }
            // These three lines are filled for every status, including values outside the branches
            // above.
            tv_time.setText("预约时间 : "+build.getResTime());
            tv_content.setText("预约 : "+build.getInfo());
            tv_moto.setText("备注 : "+build.getRemark());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one ended in `onPause` so the analytics page span is
        // paired.
        MobclickAgent.onPageStart("My appointment detail");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My appointment detail");
        MobclickAgent.onPause(this);
    }

}
