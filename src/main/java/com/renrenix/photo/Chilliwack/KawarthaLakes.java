package com.renrenix.photo.Chilliwack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.renrenix.photo.R;
import com.renrenix.photo.Richmond.GreaterSudbury;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Values and helpers shared by the screens: the folders under external storage, the settings URL,
 * the ad ids, the pictures handed between screens, and the checks for downloaded files.
 */
public class KawarthaLakes {

    // The save folder under external storage; Winnipeg sets it from MapleRidge.
    public static String SDCardPath = "/DTPhotoFrame/";
    // Pack folders under SDCardPath; each holds one folder per pack, named by its DirName.
    public static String frames = "PhotoFrames/";
    /**
     * Frame3d is the folder isWaterFileFound checks and Frame2d the one is2DFileFound checks; each
     * ends in a slash so a pack name can follow directly.
     */
    public static String Frame3d = "3DFrames/";
    public static String Frame2d = "2DFrames/";
    // The letters' folder under the sticker URL.
    public static String ABC = "ABC/";

    // "amid=" follows straight after this.
    public static String SettingUrl = "http://api.example/appAdmin/index.php/api/getappsetting?";

    /**
     * Delta uses AM_BANNER_ON_HOME as the banner unit id, TestDeviceID as the test device and
     * BG_Intertitial_KEY as the interstitial placement.
     */
    public static String TestDeviceFB = "TEST_DEVICE_FB";
    public static String TestDeviceID = "TEST_DEVICE_ID";
    public static String AM_BANNER_ON_HOME = "AM_BANNER_ON_HOME";
    public static String AM_INTERTITIAL = "AM_INTERTITIAL";
    public static String BG_Intertitial_KEY = "BG_INTERTITIAL_KEY";

    // The picked picture, its untouched copy, the finished picture and the editor's blend image.
    public static Bitmap bitmap, Orizanal, FinalBitmap, BlurBitmapTemp;

    /**
     * The path is external storage + SDCardPath + folder + "/" + fileName, so SDCardPath must keep
     * both slashes: "/DTPhotoFrame/" + "Stickers/Cats" + "/a.png". Only existence is checked, not
     * size or content.
     */
    private static boolean isFileFound(String folder, String fileName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + SDCardPath + folder + "/" + fileName);
        return file.exists();
    }

    public static boolean isFrameFileFound(String folder, String fileName) {
        return isFileFound(frames + folder, fileName);
    }

    public static boolean isWaterFileFound(String folder, String fileName) {
        return isFileFound(Frame3d + folder, fileName);
    }

    public static boolean is2DFileFound(String folder, String fileName) {
        return isFileFound(Frame2d + folder, fileName);
    }

    /**
     * Letters are looked for in the local folder "ABCs/", which is a different name from the
     * remote ABC folder.
     */
    public static boolean isABCsFileFound(String category, String fileName) {
        return isFileFound("ABCs/" + category, fileName);
    }

    /**
     * Delta trims the category before calling, and downloads into the same Stickers/<category>/
     * folder that this checks.
     */
    public static boolean isStickersFileFound(String category, String fileName) {
        return isFileFound("Stickers/" + category, fileName);
    }

    /**
     * Writes each entry of the archive under targetDirectory, creating its folders. A file that is
     * not a zip archive throws.
     */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        // The archive is opened before anything is written, so a file that is not a zip throws
        // with nothing unpacked.
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                File file = new File(targetDirectory, ze.getName());
                // For a file entry its parent folder is created, so archives that list no
                // directory entries still unpack.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // mkdirs returns false when the folder already exists, so isDirectory is tested
                // first. A throw leaves the entries already written in place.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Failed to create directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                InputStream in = zip.getInputStream(ze);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            // The archive is closed on every path, including a failed entry.
            zip.close();
        }
    }

    /**
     * Shows the more-apps list in the activity's MainContainer, on the back stack.
     */
    public static void moreApps(Activity activity) {
        GreaterSudbury moreAppsFragment = new GreaterSudbury();
        Bundle bundle = new Bundle();
        // This is the same fragment that Edmonton opens with "onBack"; only the "Dialog" argument
        // differs.
        bundle.putString("Dialog", "MoreApps");
        moreAppsFragment.setArguments(bundle);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.MainContainer, moreAppsFragment).addToBackStack(null).commit();
    }

    /**
     * Asks the user to rate the app; Rate opens its store page.
     */
    public static void ratingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate Us")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
