package com.renrenix.photo.Victoria;

import android.content.Context;

import com.renrenix.photo.Chilliwack.MapleRidge;

/**
 * Stores the save folder under external storage in MapleRidge.
 * The key name and mode that Winnipeg passes are not used.
 */
public class Repentigny {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        // The leading and trailing slashes let this be appended straight to the storage root.
        new MapleRidge(context).setSaveDirURL("/DTPhotoFrame/");
    }
}
