package com.renrenix.photo;

import android.content.Context;

import com.renrenix.photo.Chilliwack.MapleRidge;

/**
 * Stores the content server's download URL (catalogue, previews and packs) in MapleRidge.
 * The key name and mode that Winnipeg passes are not used.
 */
public class PrinceGeorge {

    /**
     * Every call stores the same fixed URL, so calling it again changes nothing.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        new MapleRidge(context).setDownloadURL("http://api.example/content/");
    }
}
