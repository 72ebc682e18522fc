/*
 * Presents a share menu and routes each choice to one share utility chosen when the alert is
 * built. Each constructor builds the BaseShareUtil subclass that matches its arguments
 * (screenshot, image, comment, special channel or general article) and stores it in shareUtil,
 * which every share action then reads or changes. show asks createDialog, left to subclasses, for
 * a dialog whose OnAlertSelectId ids pick the action. shareWithExtras and shareViaWeixin write tag
 * and source onto shareUtil just before sharing. The "more" choice lists every activity that
 * accepts plain-text ACTION_SEND and sends it the title and link.
 */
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

public class ShareAlert implements ShareAlertInterface {

	/**
	 * Every constructor assigns this on each of its paths, and each share action in the class goes
	 * through it.
	 */
	protected BaseShareUtil shareUtil = null;
	
	protected IWXAPI weixinApi = null;
	protected IYXAPI yixinApi = null;
	
    protected ShareHelper shareHelper = null;

    private ShareListener handler = null;
    
    public ShareAlert(Context context, Bitmap bitmap, String title, String url)
    {
    	shareUtil = new ScreenshotShareUtil(context, bitmap, title, url,null);
    }
    
    public ShareAlert(Context context, Bitmap bitmap, String title, String description,
            String url, String imageUrl, String articleId,
            StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType,
            Channel channel)
    {
    	shareUtil = new ImageShareUtil(context, bitmap, title, description, url, imageUrl, articleId, pageType, articleType, channel);
    }

    public ShareAlert(Context context, Comment comment, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId, StatisticUtil.StatisticPageType pageType,
            int paramInt, Channel channel)
    {
    	// Builds the same CommentShare as the next constructor, with refToken and simId both null.
    	shareUtil = new CommentShare(context, comment, url, title, description, imageList, articleId, pageType, channel, null, null);
    }

    public ShareAlert(Context context, Comment comment, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId, StatisticUtil.StatisticPageType pageType,
            int paramInt, Channel channel, String refToken, String simId)
    {
    	shareUtil = new CommentShare(context, comment, url, title, description, imageList, articleId, pageType, channel, refToken, simId);
    }

    /**
     * Throws NullPointerException when channel is null, because getStatistic is read before
     * any check. Channels whose statistic is supported get a StatisticShare; all others fall back
     * to an ArticleShare of type beauty.
     */
    public ShareAlert(Context context, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId,
            Channel channel, StatisticUtil.StatisticPageType pageType)
    {
        // A special channel statistic selects BeautyShareUtil, which also receives the channel,
        // and returns early.
        if (BeautyShareUtil.isSpecialChannel(channel.getStatistic())) {
        	shareUtil = new BeautyShareUtil(context, url, title, description, imageList, articleId, channel, pageTypeName(pageType));
        	return;
        }
    	
        // Other channels use the general ShareActionHelper, fixed to the beauty article type, with
        // no tag, extra param or image URL.
        shareUtil = new ShareActionHelper(context, url, title, description, imageList, articleId, pageTypeName(pageType), BaseShareUtil.ArticleType.beauty, null, channel, null, null, false, false, null, null);
    }

    public ShareAlert(Context context, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId,
            StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType)
    {
    	// This and the next three constructors build the same ShareActionHelper and differ only in
    	// how many of tagId, channel, extraParam and imageUrl they pass. The omitted ones are
    	// null, and both boolean flags are always false.
    	shareUtil = new ShareActionHelper(context, url, title, description, imageList, articleId, pageTypeName(pageType), articleType, null, null, null, null, false, false, null, null);
    }

    public ShareAlert(Context context, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId,
            StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId)
    {
    	shareUtil = new ShareActionHelper(context, url, title, description, imageList, articleId, pageTypeName(pageType), articleType, tagId, null, null, null, false, false, null, null);
    }

    public ShareAlert(Context context, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId,
            StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId, Channel channel)
    {
    	shareUtil = new ShareActionHelper(context, url, title, description, imageList, articleId, pageTypeName(pageType), articleType, tagId, channel, null, null, false, false, null, null);
    }

    public ShareAlert(Context context, ShareListener shareListener, String url, String title,
            String description, ArrayList<String> imageList, String articleId,
            StatisticUtil.StatisticPageType pageType, BaseShareUtil.ArticleType articleType,
            StatisticUtil.TagId tagId, Channel channel, String extraParam, String imageUrl)
    {
    	shareUtil = new ShareActionHelper(context, url, title, description, imageList, articleId, pageTypeName(pageType), articleType, tagId, channel, extraParam, imageUrl, false, false, null, null);
    }

    /** The statistic page type as the share utils report it (type=...) */
    private static String pageTypeName(StatisticUtil.StatisticPageType pageType) {
        // For example, a null page type gives null rather than throwing, so callers may pass none.
        return pageType == null ? null : pageType.toString();
    }

    /**
     * show calls show() on whatever this returns, so a subclass must override it to return a real
     * dialog; show passes cancelListener as null.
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
				// Id 4 runs shareToWeixin, which calls shareToQq on the share util. Id 5 runs
				// shareToWeixinTimeline, which calls shareToWeibo.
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
					// Id 6 goes through a Handler post that ends in shareBySms.
					shareToYixin();
					break;
				case 7:
					// Id 7 opens the app list dialog and id 8 copies the link.
					showMoreShareDialog(context);
					break;
				case 8:
					copyLinkToClipboard(context);
					break;
				case 9:
					// Id 9 shares uncompressed and id 10 compressed.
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
			// UnsupportedOperationException is caught first because it is a subclass of Exception;
			// the reverse order would not compile.
			e.printStackTrace();
			sendHandlerMessage(R.string.prinofen_uninstall_fail);
		} catch (Exception e) {
			e.printStackTrace();
			sendHandlerMessage(R.string.feition_share_content_fail);
		}

    }
    
    protected void shareDefault(){
    	// Unlike the Weixin and Prinofen paths, nothing is caught here, so any exception reaches
    	// the dialog click.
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
    	// shareToWechat runs even when ids is null, using whatever tag and source earlier calls
    	// left on shareUtil.
    	shareUtil.shareToWechat();
    }
    
    private void shareToWeixin() {
    	shareUtil.shareToQq();
    }
    
    private void shareToWeixinTimeline() {
    	shareUtil.shareToWeibo();
	}

    private void shareToYixin() {
    	// new Handler() binds to the calling thread's Looper, so this must run on a thread that
    	// has one, such as the main thread handling the click. The post runs shareBySms only after
    	// the current callback returns.
    	Handler callerHandler = new Handler();
            callerHandler.post(new Runnable()
            {
    	      public void run()
    	      {
    	    	  shareUtil.shareBySms();
    	      }
          });
    }
    
	public void shareViaWeixin(boolean isTimeline , String... ids) {
		// Same tag and source rule as shareWithExtras; for example (true, "t", "s") sets tag "t"
		// and source "s", then calls doShare(true).
		if(ids != null){
    		if (ids.length >= 1) {
    			shareUtil.tag = ids[0];
    		}
    		shareUtil.source = ids.length >= 2 ? ids[1] : null;
    	}
		try {
			
			// Any exception from doShare is turned into a Weixin content failure message rather
			// than thrown on.
			shareUtil.doShare(isTimeline);
		} catch (Exception e) {
            e.printStackTrace();
		    sendHandlerMessage(R.string.weixin_share_content_fail);
		}
    }
	
	public void sendHandlerMessage(int msgId){
		if(handler == null) return;
        // The string resource id is passed as the message id, so the listener has to map it back
        // to text.
        Message message = handler.obtainMessage(msgId);
        handler.sendMessage(message);
	}
	
	@TargetApi(11)
    private void copyLinkToClipboard(Context context){
    	// From Honeycomb the content ClipboardManager takes a ClipData; older devices use the text
    	// ClipboardManager, which takes plain text. Both get the same url after
    	// appendTrackingParams.
    	if (DeviceUtil2.isHoneycombOrLater()){
    		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
            ClipData clipData = ClipData.newPlainText("分享地址",new ShareHelper().appendTrackingParams(shareUtil.url));
            clipboardManager.setPrimaryClip(clipData);
        }else{
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)context.getSystemService("clipboard");
            clipboardManager.setText(new ShareHelper().appendTrackingParams(shareUtil.url));
        }
        // The toast is shown in both branches, after the clipboard has been set.
        Toast.makeText(context, R.string.has_copyto_clip, Toast.LENGTH_SHORT).show();
    }
    
    private void showMoreShareDialog(Context context){
    	createMoreShareDialog(context).show();
    }
    
    private Dialog createMoreShareDialog(final Context context){
    	final Dialog dlg = new Dialog(context, R.style.shareDialogTheme);
    	// The dialog is shown before its window gets layout, content and gravity;
    	// showMoreShareDialog then calls show() again on the already showing dialog.
    	dlg.show();
    	dlg.setCanceledOnTouchOutside(true); 
    	Window window = dlg.getWindow();
        // Full width, height sized to the content, with the window anchored at the bottom of the
        // screen.
        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.more_share_layout);
        window.setGravity(Gravity.BOTTOM);
        TextView titleView = (TextView)window.findViewById(R.id.share_title);
        titleView.setText(getShareTitle(context));
        GridView gridView = (GridView)window.findViewById(R.id.share_grid);
        AppAdapter appAdapter = new AppAdapter(context);
        // The app list is queried once, when the dialog is built, so apps installed while it is
        // open do not appear.
        appAdapter.setItems(queryShareApps(context));
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick( AdapterView<?> parent, View v, int position, long id)
          {
            // The credit is requested before the share starts, so it is attempted even if the
            // chosen app then fails or is cancelled.
            UserCreditManager.addCreditOnceByUrl(context,UserCreditManager.CreditType.addbyshareurl,shareUtil.url);
             ResolveInfo info = (ResolveInfo)(parent.getAdapter()).getItem(position);
              Intent intent = new Intent("android.intent.action.SEND");
              // An explicit component sends the intent to exactly the activity the user picked,
              // without a system chooser.
              intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
              intent.setType("text/plain");
              intent.putExtra("android.intent.extra.TEXT", getShareText(context));
              // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
              // The dialog closes only after startActivity returns; touching outside or the cancel
              // button are the other ways to close it.
              dlg.dismiss();
          }
        });
        window.findViewById(R.id.dlg_cancel).setOnClickListener(
            new View.OnClickListener()
            {
              public void onClick(View v)
              {
            	  dlg.dismiss();
              }
            });
    	return dlg;
    }

    private String getShareTitle(Context context)
    {
      return shareUtil.title;
    }
    
    private String getShareText( Context context){
    	// No separator comes before the suffix string. For example, title "A" and url "u" give "A
    	// u" followed directly by that string, and a null title becomes "null".
    	return shareUtil.title + " " + shareUtil.url + context.getString(R.string.from_ifeng_news);
      }
    
    private  List<ResolveInfo> queryShareApps(Context context)
    {
      List<ResolveInfo> localList = new ArrayList<ResolveInfo>();
      Intent intent = new Intent("android.intent.action.SEND", null);
      // The action and type match the intent built on click, so the listed apps can receive it.
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setType("text/plain");
      // Flags 0 adds no filtering beyond the intent match; an empty result leaves the grid empty.
      return context.getPackageManager().queryIntentActivities(intent, 0);
    }
    
    /**
     * Uses items and ctx from BasePageAdapter, and every position uses the same item layout.
     */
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
            AppItemHolder holder = (AppItemHolder) convertView.getTag();
            // The holder is cached in the view tag so recycled views skip findViewById; a new view
            // has no tag and gets one here.
            if (holder == null) {
                holder = new AppItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.share_app_name);
                convertView.setTag(holder);
            }
            ResolveInfo app=items.get(position);
            PackageManager packageManager = ctx.getPackageManager();
	        // Icon and label are loaded through PackageManager every time a row is rendered, with
	        // no caching.
	        holder.icon.setImageDrawable(app.loadIcon(packageManager));
	        holder.name.setText(app.loadLabel(packageManager));
  	    }
  	    
    }
    
    public  class AppItemHolder
    {
      public ImageView icon;
      public TextView name;
    }
    
    /**
     * which carries the layout ids that show dispatches, not grid positions.
     */
    public static abstract interface OnAlertSelectId
    {
      public abstract void onClick(int which);
    }
}
