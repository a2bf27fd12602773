package com.renrenix.photo.Ontario;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.R;
import com.renrenix.photo.Richmond.GreaterSudbury;
import com.renrenix.photo.Richmond.RichmondHill;
import com.renrenix.photo.Saguenay.Levis;
import com.renrenix.photo.exit.SettingActivity;
import com.renrenix.photo.exit.services.Common;

/**
 * Home screen: hosts the menu fragment in MainContainer and takes the gallery pick that the menu
 * and the pack lists ask for, then opens the screen that Cat names.
 */
public class Edmonton extends AppCompatActivity {

    /**
     * The activity is stored so the static pickFromGallery can start the picker from any screen.
     */
    public static Activity activity;
    // Cat: 1 3D pack, 2 2D pack, 3 photo frame, 4 photo editor.
    public static int Cat, counter;
    /**
     * onActivityResult ignores every other request code.
     */
    static final int RESULT_LOAD_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        activity = this;

        RichmondHill mainFragment = new RichmondHill();
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
    }

    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker returns no data and leaves the previous picture in place.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                KawarthaLakes.bitmap = picture;
                // Both fields hold the same bitmap object, so changing its pixels changes the
                // original too.
                KawarthaLakes.Orizanal = picture;

                // No screen exists for the 3D and 2D packs (Cat 1 and 2): their pick only keeps
                // the picture.
                if (Cat == 3) {
                    startActivity(new Intent(this, Whitby.class));
                    // The transition applies to the activity just started.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (Cat == 4) {
                    startActivity(new Intent(this, Levis.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back pops the menu's back stack; on the menu itself it opens the exit the way the ad button
     * chooses: the exit screen when the shared app lists hold apps, else the close dialog.
     */
    @Override
    public void onBackPressed() {
        // Entries added with addToBackStack, such as the more-apps list, are popped first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
            GreaterSudbury exitFragment = new GreaterSudbury();
            Bundle bundle = new Bundle();
            bundle.putString("Dialog", "onBack");
            exitFragment.setArguments(bundle);
            // The close dialog replaces the menu without going on the back stack.
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, exitFragment).commit();
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("Exit Dialog", "Exit");
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
