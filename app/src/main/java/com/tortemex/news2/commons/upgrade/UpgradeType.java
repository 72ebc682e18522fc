package com.tortemex.news2.commons.upgrade;

/**
 * What an upgrade replaces: the app itself (Ground, a new apk) or a part loaded into it
 * (Atmosphere).
 */
public enum UpgradeType {
    Ground,
    Atmosphere
}
