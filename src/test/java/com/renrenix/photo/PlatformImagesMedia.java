package com.renrenix.photo;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Host setting, registered for every run in robolectric.properties: a shadow with no methods in
 * place of Robolectric's, whose getBitmap answers a blank 100x100 bitmap, so the platform's own
 * MediaStore.Images.Media.getBitmap reads the file as a device does.
 */
@Implements(MediaStore.Images.Media.class)
public class PlatformImagesMedia {
}
