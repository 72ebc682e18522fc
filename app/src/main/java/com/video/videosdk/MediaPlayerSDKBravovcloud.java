/*
 * Checks a stream URL against a shared list of service addresses before playback, then reports the
 * outcome through the base class's handler. Each check runs on a new thread that tries the servers
 * in random order, each at most once, until one answers. checkResult then judges that answer, and
 * on success it hands the stored URL to the native player and reports the response. Every outcome
 * reaches mHandler as an IFENG_PLAYER_CHECK_URL message.
 */
package com.video.videosdk;

import android.os.Message;

import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;

import java.util.ArrayList;
import java.util.Random;

public class MediaPlayerSDKBravovcloud extends MediaPlayerSDK {

	/**
	 * Static, so setServiceIPList changes the server list used by every instance.
	 */
	private static ArrayList<String> mServiceIPList = null;
	private String mURL;
	
	public MediaPlayerSDKBravovcloud() {
		super();
	}
		
	public MediaPlayerSDKBravovcloud(MediaPlayerCommon.MediaPlayerType streamType)
	{
		super(streamType);
	}
	
	public static void setServiceIPList(ArrayList<String> serviceIP)
	{
		if (mServiceIPList != null)
			mServiceIPList.clear();
		else
			mServiceIPList = new ArrayList<String>();
		mServiceIPList.addAll(serviceIP);
	}
	
	public void ifengPlayerSetURLCheck(String url)
	{
		// Stored per instance, so a concurrent check on another instance does not overwrite the URL
		// used here.
		mURL = url;
		Thread nListenerThread = new Thread(new Runnable()
		{
			boolean mflag = false;
			@Override
			public void run()
			{
				
				if(mServiceIPList == null || mServiceIPList.size() <= 0)
				{
					sendCheckURLMessage(MediaPlayerCommon.MediaPlayerCheckURL.MEDIA_PLAYER_CHECK_URL_LIST_NULL);
					return;
				}
				
				// Holds the indexes of servers not yet tried. With three servers it starts as [0,
				// 1, 2], and a failure at seqNum 1 leaves [0, 2].
				ArrayList<Integer> ranList = new ArrayList<Integer>(mServiceIPList.size());
				for(int i = 0;i < mServiceIPList.size();i++)
				{
					ranList.add(i, i);
				}

				do
				{
					Random random = new Random();
					int seqNum = random.nextInt(ranList.size());
					String sIP = mServiceIPList.get(ranList.get(seqNum));
					String requestAddress = sIP + "api/cdn?ch=";
					// Drops the first seven characters of the URL, so a URL shorter than seven
					// characters throws here.
					requestAddress += mURL.substring(7, mURL.length());
					requestAddress += "&r=";
					requestAddress += Math.abs(random.nextInt());
					String response = HTTPRequestConfig.sendRequest(requestAddress);
					if (response != null)
					{
						mflag = true;
						checkResult(response);
						break;
					}
					else
					{
						ranList.remove(seqNum);
					}
					
				}while(ranList.size() > 0);
				
				if(mflag == false)
				{
					sendCheckURLMessage(MediaPlayerCommon.MediaPlayerCheckURL.MEDIA_PLAYER_CHECK_VISIT_SERVER_FAILDE);
				}

			}

		});
		nListenerThread.start();
	}
	
	private void sendCheckURLMessage(MediaPlayerCommon.MediaPlayerCheckURL checkURL)
	{
		Message msg = new Message();
		msg.what = MediaPlayerCommon.IFENG_PLAYER_CHECK_URL;
		msg.obj = this;
		// The result travels as the enum ordinal, so whoever receives the message depends on the
		// order of the enum constants.
		msg.arg1 = checkURL.ordinal();
		
		mHandler.sendMessage(msg);
	}
	
	public void checkResult(String response) {
		if(mHandler == null)
		{
			return;
		}
		// A response without "pass" counts as success. A null response, or one that contains
		// "pass", counts as failure.
		if (response != null && response.indexOf("pass") < 0)
		{
			if (mMediaPlayerNative != null)
			{
				if (mURL != null)
				{
					mMediaPlayerNative.setURL(mURL);
				}
				// Clearing the URL after handing it over keeps a later result from setting it on
				// the player again.
				mURL = null;
				ifengPlayerCollectorReportAddress(response);
			}
			
			sendCheckURLMessage(MediaPlayerCommon.MediaPlayerCheckURL.MEDIA_PLAYER_CHECK_URL_SUCCESS);

		}else
		{
			sendCheckURLMessage(MediaPlayerCommon.MediaPlayerCheckURL.MEDIA_PLAYER_CHECK_URL_FAILED);
		}
	}
	
	public void ifengPlayerCollectorReportAddress(String url)
	{
		if(mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative)
		{
			((MediaPlayerNative)mMediaPlayerNative).ifengPlayerCollectorReportAddress(url);
		}
	}
}
