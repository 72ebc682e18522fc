package com.tortemex.news2.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.jaltavia.form.BasePageAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.IYXAPI;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeautyShareUtil;
import unnamed.CommentShare;
import unnamed.DeviceUtil2;
import unnamed.ImageShareUtil;
import unnamed.ScreenshotShareUtil;
import unnamed.ShareListener;
import unnamed.ShareActionHelper;
import unnamed.ShareHelper;

/**
 * Share dialog front end. Each constructor picks one BaseShareUtil subclass, and every action
 * below delegates to that shareUtil, so it is never null after construction.
 */
public class ShareAlert implements ShareAlertInterface {

	protected BaseShareUtil shareUtil = null;
	
	protected IWXAPI weixinApi = null;
	protected IYXAPI yixinApi = null;
	
    protected ShareHelper shareHelper = null;

    private ShareListener handler = null;
    
    public ShareAlert(Context paramContext, Bitmap paramBitmap, String paramString1, String paramString2)
    {
    	shareUtil = new ScreenshotShareUtil(paramContext, paramBitmap, paramString1, paramString2,null);
    }
    
    public ShareAlert(Context paramContext, Bitmap paramBitmap, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5,
            StatisticUtil.StatisticPageType paramStatisticPageType, BaseShareUtil.ArticleType paramArticleType,
            Channel paramChannel)
    {
    	shareUtil = new ImageShareUtil(paramContext, paramBitmap, paramString1, paramString2, paramString3, paramString4, paramString5, paramStatisticPageType, paramArticleType, paramChannel);
    }

    public ShareAlert(Context paramContext, Comment paramComment, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4, StatisticUtil.StatisticPageType paramStatisticPageType,
            int paramInt, Channel paramChannel)
    {
    	shareUtil = new CommentShare(paramContext, paramComment, paramString1, paramString2, paramString3, paramArrayList, paramString4, paramStatisticPageType, paramChannel, null, null);
    }

    public ShareAlert(Context paramContext, Comment paramComment, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4, StatisticUtil.StatisticPageType paramStatisticPageType,
            int paramInt, Channel paramChannel, String paramString5, String paramString6)
    {
    	shareUtil = new CommentShare(paramContext, paramComment, paramString1, paramString2, paramString3, paramArrayList, paramString4, paramStatisticPageType, paramChannel, paramString5, paramString6);
    }

    /**
     * Throws NullPointerException when paramChannel is null, because getStatistic is read before
     * any check. Channels whose statistic is supported get a StatisticShare; all others fall back
     * to an ArticleShare of type beauty.
     */
    public ShareAlert(Context paramContext, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4,
            Channel paramChannel, StatisticUtil.StatisticPageType paramStatisticPageType)
    {
        // The return keeps the ArticleShare fallback below from overwriting the StatisticShare.
        if (BeautyShareUtil.isSpecialChannel(paramChannel.getStatistic())) {
        	shareUtil = new BeautyShareUtil(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, paramChannel, pageTypeName(paramStatisticPageType));
        	return;
        }
    	
        shareUtil = new ShareActionHelper(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, pageTypeName(paramStatisticPageType), BaseShareUtil.ArticleType.beauty, null, paramChannel, null, null, false, false, null, null);
    }

    public ShareAlert(Context paramContext, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4,
            StatisticUtil.StatisticPageType paramStatisticPageType, BaseShareUtil.ArticleType paramArticleType)
    {
    	shareUtil = new ShareActionHelper(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, pageTypeName(paramStatisticPageType), paramArticleType, null, null, null, null, false, false, null, null);
    }

    public ShareAlert(Context paramContext, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4,
            StatisticUtil.StatisticPageType paramStatisticPageType, BaseShareUtil.ArticleType paramArticleType,
            StatisticUtil.TagId paramTagId)
    {
    	shareUtil = new ShareActionHelper(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, pageTypeName(paramStatisticPageType), paramArticleType, paramTagId, null, null, null, false, false, null, null);
    }

    public ShareAlert(Context paramContext, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4,
            StatisticUtil.StatisticPageType paramStatisticPageType, BaseShareUtil.ArticleType paramArticleType,
            StatisticUtil.TagId paramTagId, Channel paramChannel)
    {
    	shareUtil = new ShareActionHelper(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, pageTypeName(paramStatisticPageType), paramArticleType, paramTagId, paramChannel, null, null, false, false, null, null);
    }

    public ShareAlert(Context paramContext, ShareListener paramShareListener, String paramString1, String paramString2,
            String paramString3, ArrayList<String> paramArrayList, String paramString4,
            StatisticUtil.StatisticPageType paramStatisticPageType, BaseShareUtil.ArticleType paramArticleType,
            StatisticUtil.TagId paramTagId, Channel paramChannel, String paramString5, String paramString6)
    {
    	shareUtil = new ShareActionHelper(paramContext, paramString1, paramString2, paramString3, paramArrayList, paramString4, pageTypeName(paramStatisticPageType), paramArticleType, paramTagId, paramChannel, paramString5, paramString6, false, false, null, null);
    }

    /** The statistic page type as the share utils report it (type=...) */
    private static String pageTypeName(StatisticUtil.StatisticPageType pageType) {
        return pageType == null ? null : pageType.toString();
    }

    /**
     * Returns null here, so show() on this class throws NullPointerException; a subclass must
     * override this to supply the dialog.
     */
    protected Dialog createDialog(Context context,DialogInterface.OnCancelListener cancelListener,final OnAlertSelectId onSelect){
		return null;
    };
    
	@Override
	public void show(final Context context) {
		// The ids passed to onSelect follow the dialog layout rather than position order. For
		// example, 1 and 2 both go to shareViaWeixin (timeline true, then false), while 4 and 5 go
		// to QZone and QQ (shareToQq, shareToWeibo of the share util). Unknown ids do nothing.
		createDialog(context, null, new OnAlertSelectId() {
			public void onClick(int which) {
				switch (which) {
				case 0:
					// An empty array leaves the tag unchanged and sets the source to null before sharing.
					shareWithExtras(new String[0]);
					break;
				case 4:
					shareToWeixin();
					break;
				case 5:
					shareToWeixinTimeline();
					break;
				case 1:
					shareViaWeixin(true, new String[0]);
					break;
				case 2:
					shareViaWeixin(false, new String[0]);
					break;
				case 6:
					shareToYixin();
					break;
				case 7:
					showMoreShareDialog(context);
					break;
				case 8:
					copyLinkToClipboard(context);
					break;
				case 9:
					shareViaPrinofen(false);
					break;
				case 10:
					shareViaPrinofen(true);
					break;
				case 11:
					shareDefault();
					break;
				case 12:
					shareFavorite();
					break;
				default:
					break;
				}

			}
		}).show();
	}
	    
    /**
     * A missing Prinofen client is signalled by UnsupportedOperationException and gets its own
     * message. Any other failure is reported as a content failure.
     */
    protected void shareViaPrinofen(boolean isCompressed) {
    	try {
    		shareUtil.shareViaPrinofen(isCompressed);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			sendHandlerMessage(R.string.prinofen_uninstall_fail);
		} catch (Exception e) {
			e.printStackTrace();
			sendHandlerMessage(R.string.feition_share_content_fail);
		}

    }
    
    protected void shareDefault(){
    	shareUtil.shareDefault();
    }
    
    protected void shareFavorite(){
    	shareUtil.shareFavorite();
    }
    /**
     * @param ids 依次为 tag、source，均可省略
     */
    public void shareWithExtras(String... ids) {
    	// With one id, only the tag is replaced. The source is always reset whenever an array is given, so a
    	// stale source from an earlier share is cleared. For example, ("a") sets the tag to "a" and the source
    	// to null. A null array leaves both untouched.
    	if(ids != null){
    		if (ids.length >= 1) {
    			shareUtil.tag = ids[0];
    		}
    		shareUtil.source = ids.length >= 2 ? ids[1] : null;
    	}
    	shareUtil.shareToWechat();
    }
    
    private void shareToWeixin() {
    	shareUtil.shareToQq();
    }
    
    private void shareToWeixinTimeline() {
    	shareUtil.shareToWeibo();
	}

    private void shareToYixin() {
    	// The Handler binds to the calling thread's looper, so this must run on a looper thread.
    	// The Yixin share is deferred until after the current click handling finishes.
    	Handler localHandler = new Handler();
            localHandler.post(new Runnable()
            {
    	      public void run()
    	      {
    	    	  shareUtil.shareBySms();
    	      }
          });
    }
    
	/**
	 * The id handling matches shareWithExtras. Any exception from the Weixin share is reported
	 * through the handler instead of propagating.
	 */
	public void shareViaWeixin(boolean isTimeline , String... ids) {
		if(ids != null){
    		if (ids.length >= 1) {
    			shareUtil.tag = ids[0];
    		}
    		shareUtil.source = ids.length >= 2 ? ids[1] : null;
    	}
		try {
			
			shareUtil.doShare(isTimeline);
		} catch (Exception localWXException) {
            localWXException.printStackTrace();
		    sendHandlerMessage(R.string.weixin_share_content_fail);
		}
    }
	
	public void sendHandlerMessage(int msgId){
		// handler is never assigned in this class, so messages are dropped unless a subclass sets
		// it.
		if(handler == null) return;
        Message localMessage = handler.obtainMessage(msgId);
        handler.sendMessage(localMessage);
	}
	
	@TargetApi(11)
    private void copyLinkToClipboard(Context paramContext){
    	// ClipData only exists from API 11, hence the TargetApi annotation. Older devices use the
    	// text.ClipboardManager under the same service name.
    	if (DeviceUtil2.isHoneycombOrLater()){
    		ClipboardManager localClipboardManager = (ClipboardManager)paramContext.getSystemService("clipboard");
            ClipData localClipData = ClipData.newPlainText("分享地址",new ShareHelper().appendTrackingParams(shareUtil.url));
            localClipboardManager.setPrimaryClip(localClipData);
        }else{
            android.text.ClipboardManager localClipboardManager = (android.text.ClipboardManager)paramContext.getSystemService("clipboard");
            localClipboardManager.setText(new ShareHelper().appendTrackingParams(shareUtil.url));
        }
        // The 0 is Toast.LENGTH_SHORT.
        Toast.makeText(paramContext, R.string.has_copyto_clip, 0).show();
    }
    
    private void showMoreShareDialog(Context paramContext){
    	createMoreShareDialog(paramContext).show();
    }
    
    private Dialog createMoreShareDialog(final Context paramContext){
    	final Dialog dlg = new Dialog(paramContext, R.style.shareDialogTheme);
    	// show() runs before setContentView so that the window exists when its layout and gravity
    	// are set. The caller's second show() does nothing, because the dialog is already showing.
    	dlg.show();
    	dlg.setCanceledOnTouchOutside(true); 
    	Window localWindow = dlg.getWindow();
        localWindow.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        localWindow.setContentView(R.layout.more_share_layout);
        localWindow.setGravity(Gravity.BOTTOM);
        TextView localTextView = (TextView)localWindow.findViewById(R.id.share_title);
        localTextView.setText(getShareTitle(paramContext));
        GridView localGridView = (GridView)localWindow.findViewById(R.id.share_grid);
        AppAdapter localAppAdapter = new AppAdapter(paramContext);
        localAppAdapter.setItems(queryShareApps(paramContext));
        localGridView.setAdapter(localAppAdapter);
        localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick( AdapterView<?> paramAdapterView, View v, int position, long id)
          {
            // Credit is added before the target app launches, whether or not the share completes.
            UserCreditManager.addCreditOnceByUrl(paramContext,UserCreditManager.CreditType.addbyshareurl,shareUtil.url);
             ResolveInfo info = (ResolveInfo)(paramAdapterView.getAdapter()).getItem(position);
              Intent intent = new Intent("android.intent.action.SEND");
              intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
              intent.setType("text/plain");
              intent.putExtra("android.intent.extra.TEXT", getShareText(paramContext));
              // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is needed when paramContext is not an
              // Activity.
              intent.setFlags(268435456);
              paramContext.startActivity(intent);
              dlg.dismiss();
          }
        });
        localWindow.findViewById(R.id.dlg_cancel).setOnClickListener(
            new View.OnClickListener()
            {
              public void onClick(View paramView)
              {
            	  dlg.dismiss();
              }
            });
    	return dlg;
    }

    private String getShareTitle(Context paramContext)
    {
      return shareUtil.title;
    }
    
    private String getShareText( Context paramContext){
    	// The text is the title, a space, the url, then the app suffix with no separator. A null
    	// title or url is printed as "null".
    	return shareUtil.title + " " + shareUtil.url + paramContext.getString(R.string.from_ifeng_news);
      }
    
    private  List<ResolveInfo> queryShareApps(Context paramContext)
    {
      // localList is never used; the query result is returned directly.
      List<ResolveInfo> localList = new ArrayList<ResolveInfo>();
      Intent localIntent = new Intent("android.intent.action.SEND", null);
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);
      localIntent.setType("text/plain");
      // Lists every activity accepting a plain-text SEND intent. The result may be empty, which
      // leaves the grid blank.
      return paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
    }
    
    public  class AppAdapter extends BasePageAdapter<ResolveInfo>{
  	  public AppAdapter(Context ctx) {
  	        super(ctx);
  	    }
  	  
  	    @Override
          protected int getResource(int position) {
              return R.layout.share_app_item;
          }
  	    
  	    @Override
        protected void renderConvertView(int position, View convertView) {
            // The holder is cached in the view tag so that reused views skip findViewById.
            AppItemHolder holder = (AppItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new AppItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.share_app_name);
                convertView.setTag(holder);
            }
            ResolveInfo app=items.get(position);
            PackageManager localPackageManager = ctx.getPackageManager();
	        // Icon and label are loaded synchronously on each bind.
	        holder.icon.setImageDrawable(app.loadIcon(localPackageManager));
	        holder.name.setText(app.loadLabel(localPackageManager));
  	    }
  	    
    }
    
    public  class AppItemHolder
    {
      public ImageView icon;
      public TextView name;
    }
    
    /**
     * Receives the fixed item ids that show() dispatches on.
     */
    public static abstract interface OnAlertSelectId
    {
      public abstract void onClick(int paramInt);
    }
}
