/*
 * Checks and requests Android runtime permissions for one Activity. It can first show a bottom
 * dialog that explains the permissions or sends the user to the app's system settings.
 * requestPermissionsWithGuide clears the per-request state and records already granted permissions
 * as 0 in permissionResults. It then either asks the system for the rest directly or lets
 * shouldShowGuide decide on a dialog. Stored flags written before each system request, and
 * timestamps written when a guide is shown, let later calls tell a first request from an earlier
 * refusal. The host must forward onRequestPermissionsResult so that isPermissionGranted can answer
 * from the recorded results.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 类说明：权限请求，跳转到权限设置的辅助类
 * 权限不足时，需要进行权限检测，并引导用户手动设置界面去设置权限时，需要使用该类
 */
public class PermissionRequester {

    private static final String TAG = "bok" ;
    /**
     * Permission groups consulted by shouldShowGuide when deciding whether a permission needs a
     * guide dialog.
     */
    private static HashSet<String> storagePermissions = new HashSet<>();
    private static HashSet<String> mediaPermissions = new HashSet<>();
    static {
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        mediaPermissions.add(Manifest.permission.RECORD_AUDIO);
        mediaPermissions.add(Manifest.permission.CAMERA);
    }

    private Activity activity;
    private PermissionListener listener;
    private String guideMessage;
    /*待申请的权限列表*/
    private ArrayList<String> pendingPermissions;

    /*需要弹出引导的权限*/
    private ArrayList<String> rationalePermissions;

    /**
     * Result code per permission for the current request: 0 when already granted at check time, or
     * the system result once forwarded. isPermissionGranted reads it before asking the system.
     */
    private HashMap<String, Integer> permissionResults;


    /**
     * A null activity fails fast, since every check, dialog and request below needs it.
     */
    public PermissionRequester(Activity activity) {
        if (activity==null){
            throw new NullPointerException("Context is null");
        }
        this.activity = activity;
        pendingPermissions = new ArrayList<>();
        rationalePermissions = new ArrayList<>();
        permissionResults = new HashMap<>();
    }


    /**
     * 提供权限的基本请求，
     * 如果没有进行过权限，系统会弹出系统提示框
     *
     * @param permissions 需要进行申请的权限
     */
    public boolean requestPermissions(final int requestCode, String... permissions) {
        // guideType 3 means no guide dialog, so pending permissions go straight to the system.
        return requestPermissionsWithGuide(requestCode, false, 3, permissions);
    }


    /**
     * mustRecord：是否要把所有申请的权限，都要进行记录一下
     */
    public boolean requestPermissionsWithGuide(
            final int requestCode, final boolean mustRecord,
            final int guideType, String... permissions) {
        // Returns true only when every listed permission is already granted; with no permissions
        // passed it also returns true. Otherwise it returns false, and the outcome arrives later
        // through the system callback or the dialog buttons.
        clearRequestState(); //清空当前记录状态
        for (String checkPermission : permissions) {
            if (lacksPermission(checkPermission)) {
                pendingPermissions.add(checkPermission);
            } else {
                permissionResults.put(checkPermission, 0);
            }
        }

        if (pendingPermissions.isEmpty()) {
            return true;
        }
        // In shouldShowGuide, guideType 2 makes every pending permission qualify for a guide;
        // other values qualify only the storage, media or never-guided cases.
        if (guideType == 3) {//直接向系统申请权限
            requestPendingPermissions(requestCode);
            return false;
        } else {//根据权限判断是否需要弹出引导对话框
            if (shouldShowGuide(guideType, requestCode)) {
                // Timestamps are written only in this guided branch, so neverRequested stays true
                // for permissions that were only ever requested directly.
                if (mustRecord) {
                    recordRequestTime();   //弹出引导后即记录时间，而不是用户同意申请后
                }
                return false;
            } else {
                requestPendingPermissions(requestCode);
                return false;
            }
        }
    }

    /*请求之前先标记已经请求过，以判断用户拒绝的情况*/
    private void requestPendingPermissions(final int requestCode) {
        for (String requestPermission : pendingPermissions) {
            // The _first flag marks that the system dialog has been requested at least once.
            // shouldShowGuide combines it with a false rationale result to treat the permission as
            // refused earlier.
            PreferenceUtil.putBoolean(activity, requestPermission + "_first", true);
        }
        ActivityCompat.requestPermissions(activity, pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
    }

    /* 当前权限是否需要申请*/
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 清空状态
     */
    private void clearRequestState() {
        // Clearing all three collections makes each request independent; results from an earlier
        // request are discarded.
        pendingPermissions.clear();
        permissionResults.clear();
        rationalePermissions.clear();
    }

    /**
     * 把授权时间标记，以此区分当前是首次打开还是之前拒绝过
     * <p>
     * 注意：只记录弹出引导开启界面时所申请的权限，而不是直接从底层申请的时间
     */
    private void recordRequestTime() {
        for (String permission : pendingPermissions) {
            // Any nonzero stored time makes neverRequested false for that permission on later
            // calls.
            PreferenceUtil.putLong(activity, permission, System.currentTimeMillis());
        }
    }


    /**
     * 显示引导界面
     */
    private void showGuideDialog(final int requestCode, final boolean openSettingsFirst) {
        // The dialog is shown before its window is styled and given content: full width, anchored
        // to the bottom, with a transparent background.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.upgrade_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        WindowUtil.showDialogSafely(dialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.layout_permission_guid);
        TextView introduction = (TextView) window.findViewById(R.id.introduction);
        View confirmBtn = window.findViewById(R.id.permission_ok);
        View cancelBtn = window.findViewById(R.id.permission_cancel);
        // guideMessage must be set before this dialog is built; shouldShowGuide assigns it
        // immediately before each call.
        introduction.setText(guideMessage);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                // openSettingsFirst is true when an earlier refusal was detected, because asking
                // the system again may not show its dialog; confirming then opens the app details
                // screen instead.
                if (openSettingsFirst) {
                    //此处跳转到APP设置界面，以手工打开权限
                    openAppSettings();
                } else {
                    requestPendingPermissions(requestCode);
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.yes.toString())
                        .builder().runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // dismiss() does not run the cancel listener below, so a button press reports a
                // denial only once. Outside touches are disabled, so the cancel listener fires
                // mainly on back press.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDenied();
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString())
                        .builder().runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDenied();
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString())
                        .builder().runStatistics();
            }
        });

        // Records that the guide was shown, independent of the user's later choice.
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.popwin)
                .addId(StatisticUtil.ActionId.permguid.toString())
                .addPty(StatisticUtil.ActionPty.pop.toString())
                .builder().runStatistics();
    }

    private boolean shouldShowGuide(int guideType, int requestCode) {
        // contain marks permissions that need an explanatory guide. disContain marks permissions
        // that look refused before; it takes precedence and switches the dialog to the settings
        // path.
        boolean contain = false;
        boolean disContain = false;

        for (String requestPermission : pendingPermissions) {
            boolean firstRequest = PreferenceUtil.getBoolean(activity, requestPermission + "_first", false);
            // A permission requested before whose rationale result is now false counts as refused
            // earlier. In this branch, media permissions also qualify for the guide, unlike in the
            // else branch.
            if (firstRequest && !ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                if (guideType == 2 || needsStorageGuide(requestPermission) || neverRequested(requestPermission) || needsMediaGuide(requestPermission)) {//需要弹窗的权限
                    disContain = true;
                    if (!rationalePermissions.contains(requestPermission)) {
                        rationalePermissions.add(requestPermission);
                    }
                }
            } else {
                if (guideType == 2 || needsStorageGuide(requestPermission) || neverRequested(requestPermission)) {//需要弹窗的权限
                    contain = true;
                    if (!rationalePermissions.contains(requestPermission)) {
                        rationalePermissions.add(requestPermission);
                    }
                }
            }
        }
        // disContain builds the message with true and opens settings on confirm. contain builds it
        // with false and asks the system again on confirm. If neither is set, no dialog appears
        // and the caller requests directly.
        if (disContain) {//之前拒绝过授权
            guideMessage = buildGuideMessage(true);
            showGuideDialog(requestCode, true);
        } else if (contain) {
            guideMessage = buildGuideMessage(false);
            showGuideDialog(requestCode, false);
        }
        return contain || disContain;
    }

    private boolean needsStorageGuide(String requestPermission) {
        // Storage permissions qualify only when TimeUtils.hasPermission also reports them as
        // missing.
        return storagePermissions.contains(requestPermission) && !TimeUtils.hasPermission(activity, requestPermission);
    }

    private boolean neverRequested(String requestPermission) {
        // 0 is the default read value, so a permission with no recorded guide time counts as never
        // requested.
        return PreferenceUtil.getLong(activity, requestPermission, 0L) == 0;
    }

    private boolean needsMediaGuide(String requestPermission) {
        return mediaPermissions.contains(requestPermission);
    }

    private String buildGuideMessage(boolean firstRequest) {
        int strResId = -1;
        // Once any permission qualifies, the message lists all pending permissions, not only the
        // qualifying ones.
        if (rationalePermissions.size() > 0) {
            rationalePermissions.clear();
            rationalePermissions.addAll(pendingPermissions);
        }
        // Fixed texts exist only for three sets: location alone, the read and write storage pair,
        // and location plus that pair. Any other set, such as camera with audio, falls back to the
        // formatted template.
        if (rationalePermissions.size() == 1 && rationalePermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            strResId = firstRequest ? R.string.permi_gps_guide_msg : R.string.permi_gps_des_msg;
        } else if (rationalePermissions.size() == 2) {
            if (rationalePermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rationalePermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                strResId = firstRequest ? R.string.permi_storage_guide_msg : R.string.permi_storage_des_msg;
            }
        } else if (rationalePermissions.size() == 3) {
            if (rationalePermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && rationalePermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rationalePermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                strResId = firstRequest ? R.string.permi_storage_gps_guide : R.string.permi_storage_gps_des;
            }
        }
        if (strResId != -1) {
            return activity.getString(strResId);
        }
        // The flag picks between two templates, each filled with a list of permission names and a
        // list of their descriptions.
        int formatId = firstRequest ? R.string.permission_guide_message : R.string.permission_remind_message;
        //构建动态权限的提示语
        return formatGuideMessage(activity.getString(formatId));
    }

    private String formatGuideMessage(String format) {
        StringBuilder permsBuilder = new StringBuilder();
        StringBuilder contentBuilder = new StringBuilder();
        // Only five permissions have text; others, including READ_EXTERNAL_STORAGE, are skipped.
        // Each entry is followed by the ideographic comma U+3001.
        for (String rp : rationalePermissions) {
            if (rp.equals(Manifest.permission.READ_PHONE_STATE)) {
                permsBuilder.append(activity.getString(R.string.phone_state))
                        .append("\u3001");
                contentBuilder.append(activity.getString(R.string.phone_state_content))
                        .append("\u3001");
            } else if (rp.equals(Manifest.permission.CAMERA)) {
                permsBuilder.append(activity.getString(R.string.camera))
                        .append("\u3001");
                contentBuilder.append(activity.getString(R.string.camera_content))
                        .append("\u3001");
            } else if (rp.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permsBuilder.append(activity.getString(R.string.location))
                        .append("\u3001");
                contentBuilder.append(activity.getString(R.string.location_content))
                        .append("\u3001");
            } else if (rp.equals(Manifest.permission.RECORD_AUDIO)) {
                permsBuilder.append(activity.getString(R.string.record_audio))
                        .append("\u3001");
                contentBuilder.append(activity.getString(R.string.record_audio_content))
                        .append("\u3001");
            } else if (rp.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permsBuilder.append(activity.getString(R.string.storage))
                        .append("\u3001");
                contentBuilder.append(activity.getString(R.string.storage_content))
                        .append("\u3001");
            }
        }
        // When no pending permission was recognized, the message is empty.
        if (permsBuilder.length() == 0 || contentBuilder.length() == 0) {
            return "";
        }
        String perm = permsBuilder.toString();
        String cont = contentBuilder.toString();
        // The trailing separator is cut from both lists: for CAMERA and RECORD_AUDIO, the first
        // argument is the two names joined by one separator and the second is the two
        // descriptions.
        return String.format(format, perm.substring(0, perm.length() - 1), cont.substring(0, cont.length() - 1));
    }

    /**
     * The host Activity's result callback must be forwarded here. The arrays are read in parallel,
     * and entries overwrite any stored earlier for the same permission.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            permissionResults.put(permissions[i], grantResults[i]);
        }
    }


    public boolean isCameraGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    public boolean isAudioGranted() {
        return isPermissionGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean isStorageGranted() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isReadStorageGranted() {
        return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isPermissionGranted(String permission) {
        // Falls back to a live system check when the permission was not part of the current
        // request.
        if (!permissionResults.containsKey(permission)) {
            return !lacksPermission(permission);
        } else {
            return getResultCode(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The parameter shadows the field, so only the passed codes are checked. -1 equals
     * PERMISSION_DENIED, so true means none were denied, and an empty argument list also gives
     * true.
     */
    public boolean allGranted(int... permissionResults) {
        boolean all = true;
        for (int result : permissionResults) {
            if (result == -1) {
                all = false;
                break;
            }
        }
        return all;
    }


    private int getResultCode(String permission) {
        // A missing entry reads as -1, the denied code.
        return permissionResults.get(permission) == null ? -1 : permissionResults.get(permission);
    }


    /**
     * 开启应用详情页
     */
    private void openAppSettings() {
        DeviceUtil2.openAppDetailSettings(activity);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Called only when the guide dialog is declined or cancelled; system request results go
     * through onRequestPermissionsResult instead.
     */
    public interface PermissionListener {
        void onDenied();
    }
}
