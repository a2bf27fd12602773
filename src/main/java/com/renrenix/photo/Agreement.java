/*
 * Gates entry behind an agreement checkbox. If MapleRidge's getAgrement() already returns "true",
 * onCreate starts Winnipeg and finishes; otherwise the button stays disabled until the box is
 * ticked, and a tap then stores "true" and moves on. Tapping tvcondition swaps a Burlington
 * fragment into MainContainer on the back stack, so Back returns to the agreement screen.
 */
package com.renrenix.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Winnipeg;
import com.renrenix.photo.Richmond.Burlington;

public class Agreement extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout MainContainer;
    TextView tvcondition;
    CheckBox cbcondition;
    Button btncondition;
    MapleRidge appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        appPrefs = new MapleRidge(this);

        // The match is on the exact string "true", the value the button listener below writes;
        // getAgrement() must not return null here or equals throws.
        if (appPrefs.getAgrement().equals("true")) {

            Intent i = new Intent(Agreement.this, Winnipeg.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }

        findcontrol();
        // Runs after findcontrol so btncondition is bound; it stays disabled until the checkbox
        // handler enables it.
        btncondition.setEnabled(false);

    }

    private void findcontrol() {

        MainContainer = (RelativeLayout) findViewById(R.id.MainContainer);

        btncondition = (Button) findViewById(R.id.btncondition);
        // This listener is replaced once the box is ticked, and the activity's onClick only has a
        // case for tvcondition.
        btncondition.setOnClickListener(this);

        cbcondition = (CheckBox) findViewById(R.id.cbcondition);
        cbcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btncondition.setEnabled(true);
                    // Each tick installs a fresh listener, replacing the one from the previous
                    // tick.
                    btncondition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            appPrefs.setAgrement("true");
                            Intent i = new Intent(Agreement.this, Winnipeg.class);
                            startActivity(i);
                            finish();
                        }
                    });

                } else {
                    btncondition.setEnabled(false);

                }
            }
        });

        tvcondition = (TextView) findViewById(R.id.tvcondition);
        tvcondition.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

        getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // super pops the Burlington transaction if one is on the back stack, otherwise finishes
        // the activity.
        super.onBackPressed();

    }


    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (v.getId()) {
            case R.id.tvcondition:

                Burlington privacyPolicyFragment = new Burlington();
                // addToBackStack lets Back undo the replace; each tap on tvcondition adds another
                // entry.
                fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyPolicyFragment).addToBackStack(null).commit();


                break;

        }
    }
}
