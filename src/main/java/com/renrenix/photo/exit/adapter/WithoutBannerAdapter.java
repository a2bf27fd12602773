package com.renrenix.photo.exit.adapter;

/**
 * SettingActivity only declares a field of this type and never sets or uses it.
 */
public class WithoutBannerAdapter {
}
