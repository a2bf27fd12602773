package com.renrenix.photo;

import android.content.Context;

import com.renrenix.photo.Chilliwack.MapleRidge;

/**
 * Stores the URL the sticker and letter images are read under in MapleRidge.
 * The key name and mode that Winnipeg passes are not used.
 */
public class BASEKey {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        // Every call stores the same URL; Delta appends "Stickers/", the category and the image
        // name to it.
        new MapleRidge(context).setStickersDataURL("http://api.example/content/");
    }
}
