package com.tortemex.news2.commons.upgrade;

import java.util.EnumMap;
import java.util.Map;

/**
 * The answer of an upgrade check: for each UpgradeType whether and how to upgrade and where to
 * download it, plus the message of the upgrade dialog and a notice to show when there is none.
 */
public class UpgradeResult {

    /**
     * How an upgrade of one type is offered.
     */
    public enum Status {
        NoUpgrade,
        PromptUpgrade,
        ForceUpgrade
    }

    private final Map<UpgradeType, Status> statuses = new EnumMap<>(UpgradeType.class);
    private final Map<UpgradeType, String> downloadUrls = new EnumMap<>(UpgradeType.class);
    private String message;
    private String notice;

    public UpgradeResult(String message, String notice) {
        this.message = message;
        this.notice = notice;
    }

    /**
     * Records the upgrade of a type; the parser calls it once per type it found.
     */
    public void setUpgrade(UpgradeType type, Status status, String downloadUrl) {
        statuses.put(type, status);
        downloadUrls.put(type, downloadUrl);
    }

    /**
     * The status of a type; NoUpgrade for a type the answer did not name.
     */
    public Status getStatus(UpgradeType type) {
        Status status = statuses.get(type);
        return status == null ? Status.NoUpgrade : status;
    }

    public String getDownloadUrl(UpgradeType type) {
        return downloadUrls.get(type);
    }

    public String getMessage() {
        return message;
    }

    public String getNotice() {
        return notice;
    }
}
