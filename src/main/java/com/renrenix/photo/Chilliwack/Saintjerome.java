package com.renrenix.photo.Chilliwack;

import android.content.Context;

/**
 * Stores the catalogue's file name under the download URL in MapleRidge.
 * The key name and mode that Winnipeg passes are not used.
 */
public class Saintjerome {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        // Every call stores the same name, replacing any file name stored before.
        new MapleRidge(context).setFileName("catalogue.json");
    }
}
