/*
 * Shows a grid of promoted apps or an exit prompt, depending on connectivity and on how the screen
 * was launched. When the device reports a connection, it fills a three-column grid from the shared
 * Common.commonAllAppsArrayList after an 800 ms delay and finishes Edmonton.activity. Without a
 * connection, it shows a warning dialog whose confirm button closes this screen and starts
 * SettingService. When the launching intent carries the extra "Exit Dialog" equal to "Exit", the
 * ExitMenu layout is made visible. Yes simply finishes, while No, and a back press outside exit
 * mode, return to Edmonton with a slide transition.
 */
package com.renrenix.photo.exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.R;
import com.renrenix.photo.exit.adapter.AllAppsAdapter1;
import com.renrenix.photo.exit.adapter.WithoutBannerAdapter;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.ConnectionDetector;
import com.renrenix.photo.exit.services.SettingService;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set once in onCreate from the default display's width, and public static so it can be read
     * without a reference to this activity.
     */
    public static int displayWidth;
    RecyclerView horizontal_recycler_view;
    WithoutBannerAdapter horizontalAdapter;
    RecyclerView AllApps_recycler_view;
    Display display;

    LinearLayout ExitMenu;
    TextView btnYes,btnNo;

    ConnectionDetector cd ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        cd  = new ConnectionDetector(this);

        // The connection check picks one of two paths: the connected path fills the grid, and the
        // offline path only offers to start the service that downloads the list.
        if(cd.isConnectingToInternet())
        {

            // The grid is built 800 ms after onCreate on this thread's Handler, so whatever
            // Common.commonAllAppsArrayList holds at that moment is what gets shown; entries added
            // later do not appear.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllAppsData();
                }
            },800);

            // Runs only on the connected path, closing the activity held in Edmonton.activity
            // while this screen stays open.
            Edmonton.activity.finish();
        }
        else{
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Network / Internet Problem !")
                    .setContentText("Themes might not work properly!")
                    .setConfirmText("Continue!")
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Order here: the dialog is dismissed, this screen is finished, then
                            // SettingService is started, which fetches the data and fills the
                            // shared lists for a later visit.
                            sDialog.cancel();
                            SettingActivity.this.finish();
                            startService(new Intent(SettingActivity.this, SettingService.class));
                        }
                    })
                    .show();
        }

        ExitMenu = (LinearLayout) findViewById(R.id.ExitMenu);

            btnYes = (TextView) findViewById(R.id.btnYes);
            btnNo = (TextView) findViewById(R.id.btnNo);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

        try{
            // getStringExtra returns null when the extra is absent, and "Exit".equals(null) is
            // false, so a plain launch leaves ExitMenu in its layout state.
            if("Exit".equals(getIntent().getStringExtra("Exit Dialog"))) {
                ExitMenu.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception E)
        {
            E.printStackTrace();
        }
    }

    private void AllAppsData()
    {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        horizontal_recycler_view.setLayoutManager(gridLayoutManager);

        // With an empty list no adapter is attached, so the grid stays blank rather than binding
        // zero rows.
        if (Common.commonAllAppsArrayList.size() > 0) {

            AllAppsAdapter1 doubleAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList,this);
            horizontal_recycler_view.setAdapter(doubleAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The same extra that showed ExitMenu in onCreate decides where Back goes: in exit
            // mode the screen just closes, otherwise it hands back to Edmonton with the
            // right_in/left_out animation.
            if("Exit".equals(getIntent().getStringExtra("Exit Dialog"))) {
                    ExitMenu.setVisibility(View.VISIBLE);
                finish();
            }
            else {
                finish();
                startActivity(new Intent(this, Edmonton.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
        catch (Exception E){
            E.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Yes only closes this screen, while No reopens Edmonton with the same transition used by
        // Back.
        switch (v.getId()){
            case R.id.btnYes:
                finish();
                break;
            case R.id.btnNo:
                finish();
                startActivity(new Intent(this, Edmonton.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                default:break;
        }
    }
}
