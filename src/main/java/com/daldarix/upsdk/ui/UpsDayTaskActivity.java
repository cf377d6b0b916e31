/*
 * Shows one daily task passed in the Intent under task_object and lets the user start it. onCreate
 * fills in the app name, the current step text and the reward from the ZhuanTaskObject, and marks
 * the title with a symbol for each task type. For a YOUMI task it also requests app details, which
 * arrive through onLoadAppDetailDataSuccess and are stored for later. The open button uses those
 * details when present; otherwise it calls the download that matches the task type, and point
 * results come back through OnAddPointsListener.
 */
package com.daldarix.upsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.entity.DianjoyObject;
import com.daldarix.upsdk.entity.DowTaskObject;
import com.daldarix.upsdk.net.NetWorkImageView;
import com.daldarix.upsdk.rice.os.df.AppDetailDataInterface;
import com.daldarix.upsdk.rice.os.df.AppDetailObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.jalvetro.AdType;
import com.jalvetro.DevInit;
import com.jalvetro.OnAddPointsListener;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Acts as its own click listener, app-detail callback and points callback, so all three flows
 * share the activity's fields.
 */
public class UpsDayTaskActivity extends Activity implements
        View.OnClickListener, AppDetailDataInterface, OnAddPointsListener
{

    private static final String KEY_TASK_OBJECT = "task_object";

    private ZhuanTaskObject mZhuanTaskObject;
    private TextView mDayTaskName, mDayTaskSteps, mDayTaskPoint;
    private NetWorkImageView mNetworkImageView;
    private AppSummaryObject mAppSummaryObject;
    private AppDetailObject mAppDetailObject;
    
    /**
     * Formats rewards with at most two decimals and no trailing zeros: 1.50 shows as 1.5, 2.0 as 2
     * and 0.333 as 0.33.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ups_activity_day_task);

        TextView tvTitle = (TextView) findViewById(R.id.ups_tv_head_title);
        tvTitle.setText("任务详情");

        findViewById(R.id.ups_tv_head_back).setOnClickListener(this);

        mNetworkImageView = (NetWorkImageView) findViewById(R.id.niv_day_task_icon);
        mDayTaskName = (TextView) findViewById(R.id.tv_day_task_name);
        mDayTaskSteps = (TextView) findViewById(R.id.tv_day_task_steps);
        mDayTaskPoint = (TextView) findViewById(R.id.tv_day_task_point);
        findViewById(R.id.tv_day_task_openapp).setOnClickListener(this);

        Serializable object = getIntent().getSerializableExtra(KEY_TASK_OBJECT);

        // A missing extra, or one of another type, leaves every task view empty and
        // mZhuanTaskObject null.
        if (object != null && object instanceof ZhuanTaskObject) {

            mZhuanTaskObject = (ZhuanTaskObject) object;
            
            String str = "“" + TextStringUtils.makeHtmlFont(mZhuanTaskObject.getAppName()) + "”今日的签到任务是";
            mDayTaskName.setText(Html.fromHtml(str));

            mDayTaskSteps.setText(Html.fromHtml(TextStringUtils.makeHtmlStr(mZhuanTaskObject.getCurrentDesc(), "#E75735")));
            
            // The reward line is fixed text followed by the colored amount; for example, a point
            // value of 0.5 gives +0.5 before the unit character.
            String bottemStr = "完成当前任务"+ TextStringUtils.makeHtmlStr("+"+df.format(mZhuanTaskObject.getCurrentPoint())+"元","#E75735");
            mDayTaskPoint.setText(Html.fromHtml(bottemStr));
            mNetworkImageView.loadImage(mZhuanTaskObject.getIconUrl());

            if (mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.YOUMI) {

                mAppSummaryObject = mZhuanTaskObject.getmYoumiTask();
                tvTitle.setText("任务详情△");
                // The detail load is asynchronous, so mAppDetailObject stays null until it
                // succeeds.
                DiyOfferWallManager.getInstance(this).loadAppDetailData(mAppSummaryObject, this);

            }else if(mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DIANJOY){

                tvTitle.setText("任务详情○");

            }else{
                tvTitle.setText("任务详情◇");
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ups_tv_head_back) {
            finish();
        }else if(v.getId() == R.id.tv_day_task_openapp){

            // Details are set only for a YOUMI task after a successful load. A YOUMI task tapped
            // before that, or one whose load failed, matches none of the type branches below and
            // ends at the toast.
            if(mAppDetailObject!=null){

                DiyOfferWallManager.getInstance(this).openOrDownloadApp(this, mAppDetailObject);

            }else if(mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DIANJOY){

                // The task's task_type selects the AdType list the download runs against. A value
                // outside 0 to 2 matches no case and starts nothing, and this activity receives
                // the points result.
                DianjoyObject djObj = mZhuanTaskObject.getmDianjoyTask();

                // 0: sign-in task, 1: timed task, 2: install task
                switch (djObj.getTask_type()) {
                case 0:
                    DevInit.download(this, djObj.getTask_id(),
                            AdType.ADSIGNTASKLIST, this);
                    break;
                case 1:
                    DevInit.download(this, djObj.getTask_id(),
                            AdType.ADTIMETASKLIST, this);
                    break;
                case 2:
                    DevInit.download(this, djObj.getTask_id(),
                            AdType.ADINSTALLTASKLIST, this);
                    break;
                }

            }else if(mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DOW){

                DowTaskObject dowObj = mZhuanTaskObject.getmDowTaskObject();
                DOW dowSDK = DOW.getInstance(this);
                // This download is keyed by the task id and the app's package name.
                dowSDK.download(this, dowObj.getTask_id(), mZhuanTaskObject.getAppPkgName());
            }else{
                Toast.makeText(this,"没有找到下载链接，请退出重试！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoadAppDetailDataSuccess(Context context,
            AppDetailObject appDetailObject) {

        // A null detail is ignored, which keeps any earlier value.
        if (appDetailObject != null) {
            mAppDetailObject = appDetailObject;
        }
    }

    @Override
    public void onLoadAppDetailDataFailed() {

    }

    @Override
    public void onLoadAppDetailDataFailedWithErrorCode(int reason) {

    }

    /**
     * A successful award needs no action here; only a failed award is shown to the user, as a
     * toast.
     */
    @Override
    public void addPointsSucceeded(String id, String message, int pointsLeft) {

    }

    @Override
    public void addPointsFailed(String id) {
        Toast.makeText(this, "抱歉，积分获取失败，请稍后再试！",Toast.LENGTH_SHORT).show();
    }
}
