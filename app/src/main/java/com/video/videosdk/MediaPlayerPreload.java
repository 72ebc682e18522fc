/*
 * Background thread that fetches a list of videos once, then preloads them one at a time while the
 * device stays on WIFI. run() sends the request, parseResponse groups the JSON entries by vid, and
 * each 10-second pass calls startPreloadTask. That call either steps the current
 * MediaPlayerPreloadWrapper, or picks an unused group and its preferred entry and builds a new
 * wrapper for them. The wrapper drives a MediaPlayerSDKIfeng instance, seeks it forward when the
 * download stalls, and adds to the outer count and size totals when it finishes; those totals end
 * the loop. Leaving the loop, normally or by a throw, releases the current player.
 */
package com.video.videosdk;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.video.videosdk.player.IMediaPlayer;
import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.videoauth.AuthParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MediaPlayerPreload extends Thread {

    /**
     * Limits on finished preloads and on the sum of their fileSize values (50 * 1024 = 51200);
     * reaching either one ends the loop in run().
     */
    private static int MAX_PRELOAD_COUNT = 5;
	private static int MAX_PRELOAD_SIZE = 50 * 1024;

	private Context mContext;
	private String mRequestUri = null;
	/**
	 * Both counters are raised only by MediaPlayerPreloadWrapper.doPlayerPreload, and the count is
	 * also forced to its limit when no unused group remains.
	 */
	private int mCurrPreloadCount = 0;
	private int mCurrPreloadSize = 0;
	
	/**
	 * Null whenever no preload is in progress; startPreloadTask uses this to choose between
	 * stepping the wrapper and starting a new one.
	 */
	private MediaPlayerPreloadWrapper mPlayerWrapper = null;
	
	private MediaPlayerPreload() {
	}
	
	public MediaPlayerPreload(Context context, String request_uri) {
		mContext = context;
		mRequestUri = request_uri;
	}

	@Override
	public void run() {
	    
	    // The request and parsing happen once per thread; a null, empty or malformed response, or
	    // an empty array, yields no groups and the thread ends without preloading.
	    String response_str = HTTPRequestConfig.sendRequest(mRequestUri);

	    Map<String, VideoGroup> videoGroups = parseResponse(response_str);
	    if (mContext == null || videoGroups == null || videoGroups.size() <= 0) {
	        return ;
	    }
	    
	    try {
            while (true) { 
                // WIFI is checked again before every step, so losing it stops preloading at the
                // next pass.
                if (!MediaPlayerNative.getNetworkIsWIFI(mContext)) {
                    break;
                }
                
                if (mCurrPreloadCount >= MAX_PRELOAD_COUNT || mCurrPreloadSize >= MAX_PRELOAD_SIZE) {
                    break;
                }
                
                startPreloadTask(videoGroups);
                
                // One preload step per 10 s; sleep interruption lands in the catch, which also
                // releases the current player.
                Thread.sleep(10000);
            }
            releaseCurrPlayer();
        } catch (Throwable e) {
            releaseCurrPlayer();
        }
	}
	
	/**
	 * Draws random indexes until it has hit used groups as many times as there are groups, or
	 * until 5 × size draws have been made. It does not stop at the first unused hit, so it returns
	 * the last unused group drawn, or null if none was drawn. Example: with 2 groups that are both
	 * used, the first two draws both land on used groups, playCount reaches 2 and null comes back.
	 */
	private VideoGroup chooseUnusedVideoGroup(Map<String, VideoGroup> groups) {
	    Random ran = new Random(System.currentTimeMillis());
        Object[] videoGroups = groups.values().toArray();
        VideoGroup choosedGroup = null;
        int playCount = 0;
        // random picks, stopping after as many hits on used groups as there are groups
        for (int i = 0; playCount < groups.size() && i < groups.size() * 5; ++i) {
            int index = ran.nextInt(groups.size());

            if (((VideoGroup)videoGroups[index]).used) {
                ++playCount;               
                continue;
            } else {
                choosedGroup = (VideoGroup)videoGroups[index];
            }
        }
        
        return choosedGroup;
	}
	
	private void doPlayerPreload() {
	    // The wrapper is stepped only when getMediaplayerRef() returns 1, and the stop-download
	    // flag is cleared first; for any other value the player is only asked to stop downloading
	    // data.
	    if (IMediaPlayer.getMediaplayerRef() == 1) {
            mPlayerWrapper.setPlayerPreloadDownload(false);
            mPlayerWrapper.doPlayerPreload();
            
            // Once the wrapper has released its player, dropping it lets the next pass start a new
            // group.
            if (mPlayerWrapper.isReleased()) {
                mPlayerWrapper = null;
            }
        } else {
            mPlayerWrapper.setPlayerPreloadDownload(true);
        }
	}
	
	private void startPreloadTask(Map<String, VideoGroup> groups) {
	        if (mPlayerWrapper != null) {
                doPlayerPreload();
	        } else {
                newPlayerPreload(groups);
            }	
	}
	
	private void newPlayerPreload(Map<String, VideoGroup> groups) {    	    
	    // A new preload starts only when getMediaplayerRef() returns 0; for any other value this
	    // pass does nothing.
	    if (IMediaPlayer.getMediaplayerRef() == 0) {
	        VideoGroup choosedGroup = chooseUnusedVideoGroup(groups);
	        if (choosedGroup == null) {
                // With no unused group left, the count is set to its limit so run() exits at the
                // next check.
                mCurrPreloadCount = MAX_PRELOAD_COUNT;
	        } else {
	            startVideoGroup(choosedGroup);
	        }
	    }
	}
	
	private void startVideoGroup(VideoGroup group) {
	    VideoEntry entry = chooseVideoEntry(group);
        if (entry != null) {
            // A group with no entries gets no wrapper but is still marked used, so it is never
            // picked again and the next pass tries another group.
            mPlayerWrapper = new MediaPlayerPreloadWrapper(entry, group.getVid());
        }
        
        group.used = true;
	}
	
	/**
	 * Returns the first entry whose bitrate is exactly "500k". Otherwise it returns the entry with
	 * the highest bitrate, read as an integer after dropping the last character. Example: "300k",
	 * "800k", "600k" gives "800k". A comparison in which either bitrate fails to parse leaves the
	 * current pick unchanged, and an empty list gives null.
	 */
	private VideoEntry chooseVideoEntry(VideoGroup videoGroup) {
	    VideoEntry entry = null;
        for (int i = 0; i < videoGroup.videoEntries.size(); i++) {
            VideoEntry curEntry = videoGroup.videoEntries.get(i);
            if (curEntry.bitrate.equals("500k")) {
                entry = curEntry;
                break;
            } else if (entry != null) {
                try {
                    int maxBitrate = Integer.parseInt(entry.getBitrate().substring(0, entry.getBitrate().length() - 1));
                    int curBitrate = Integer.parseInt(curEntry.getBitrate().substring(0, curEntry.getBitrate().length() - 1));
                    if (curBitrate > maxBitrate) {
                        entry = curEntry;
                    }
                } catch (Exception e) {
                }
            } else {
                entry = curEntry;
            }
        }
        
        return entry;
	}
	
    private void releaseCurrPlayer() {
        if (mPlayerWrapper != null) {
            mPlayerWrapper.release();
            mPlayerWrapper = null;
        }
    }

    /**
     * Builds one VideoGroup per vid. Elements that share a vid add their entries to the same
     * group, and an element without a vid gets a random UUID and so a group of its own. Any
     * element that lacks "videos", or any video that lacks videoPlayUrl, bitrate or fileSize,
     * makes the whole parse return null.
     */
    private Map<String, VideoGroup> parseResponse(String response_str) {
        if (response_str == null || response_str.length() <= 0) {
            return null;
        }

        try {
            Map<String, VideoGroup> videoGroups = new HashMap<String, VideoGroup>();
            JSONArray json_array_videos = NBSJSONArrayInstrumentation.init(response_str);
            for (int i = 0; i < json_array_videos.length(); ++i) {
                JSONObject json_obj = json_array_videos.getJSONObject(i);

                String vid = "";
                if (json_obj.has("vid")) {
                    vid = json_obj.getString("vid");
                } else {
                    vid = UUID.randomUUID().toString();
                }

                VideoGroup videoGroup = videoGroups.get(vid);
                if (videoGroup == null) {
                    videoGroup = new VideoGroup(vid);
                    videoGroups.put(vid, videoGroup);
                }

                if (json_obj.has("videos")) {
                    JSONArray json_array = json_obj.getJSONArray("videos");
                    for (int j = 0; j < json_array.length(); ++j) {
                        JSONObject json_obj_video = json_array.getJSONObject(j);
                        videoGroup.videoEntries.add(new VideoEntry(
                                json_obj_video.getString("videoPlayUrl"),
                                json_obj_video.getString("bitrate"),
                                json_obj_video.getInt("fileSize")));
                    }
                } else {
                    throw new JSONException("has no key videos");
                }
            }
            return videoGroups;
        } catch (JSONException ex) {
        }

        return null;
    }
	
    /**
     * One playable variant of a video: its URL, a bitrate string such as "500k", and the fileSize
     * that is added to the preload total.
     */
    class VideoEntry {
        private String url = "";
        private String bitrate = "";
        private int fileSize = 0;
        
        public VideoEntry(String url, String bitrate, int fileSize) {
            this.url = url;
            this.bitrate = bitrate;
            this.fileSize = fileSize;
        }
        
        public String getUrl() {
            return url;
        }
        
        public String getBitrate() {
            return bitrate;
        }
        
        public int getFileSize() {
            return fileSize;
        }
    }
	
    /**
     * All entries that share a vid; used is set once the group has been picked, so
     * chooseUnusedVideoGroup counts it as a used hit from then on.
     */
    class VideoGroup {
        private String vid = "";
        public List<VideoEntry> videoEntries = new ArrayList<VideoEntry>();
        public boolean used = false;
        
        private VideoGroup() {
        }
        
        public VideoGroup(String videoId) {
            vid = videoId;
        }

        public String getVid() {
            return vid;
        }
    }
    
	/**
	 * Wraps one MediaPlayerSDKIfeng opened on an entry's URL together with the group's vid, and is
	 * stepped once per pass until it releases itself. As an inner class it updates the outer count
	 * and size totals directly.
	 */
	class MediaPlayerPreloadWrapper {
        private int processCount = 0;
        private double preDownloadPrecent = 0;
        private int repeatTimes = 0;
        
        private VideoEntry mVideoEntry = null;
        private MediaPlayerSDKIfeng mPlayer = null;
        private String mVid = "";
	    
        /**
         * Matches a download JSON string that contains "download_type": followed by optional
         * whitespace and "3,"; a match makes doPlayerPreload release the player without adding to
         * the totals.
         */
        private Pattern pattern = Pattern
                .compile("[\\s\\S]*(\"download_type\":)\\s*(3,)[\\s\\S]*");
        
        public MediaPlayerPreloadWrapper(VideoEntry videoEntry, String vid) {
            mVid = vid;
            mVideoEntry = videoEntry;
            mPlayer = createMediaPlayerNative(mVideoEntry.getUrl(), mVid);
        }
        
        /**
         * True asks the player to stop downloading data and false clears that request; once the
         * player is released this does nothing.
         */
        public void setPlayerPreloadDownload(boolean stopDownload) {
            if (mPlayer != null) {
                mPlayer.ifengPlayerStopDownloadData(stopDownload);
            } 
        }
        
        private double getPlayPercent() {
            double percent = 0;
            long videoLength = mPlayer.ifengPlayerGetVideoLength();
            long currentTime = mPlayer.ifengPlayerGetCurrentShowTime();
            if (videoLength != 0) {
                percent = currentTime / Double.valueOf(videoLength);
            }
            return percent;
        }
        
        public void doPlayerPreload() {
            if (mPlayer == null) {
                return;
            }
            
            ++processCount;           
            double downloadPercent = mPlayer.ifengPlayerGetDownloadPercent();
            // A cache match ends the preload without counting it. A download at 1, or more than
            // three passes in a row at the same percent, also ends it, and it is counted unless
            // the percent is 0.
            if (checkCache()) {
                release();
            } else if(downloadPercent == 1 || repeatTimes > 3){
                // 缓存到100%时停止缓存
                if (downloadPercent != 0) {
                    //播放到100%缓存量不为0时，预加载次数+1
                    mCurrPreloadCount++;
                    mCurrPreloadSize += mVideoEntry.getFileSize();
                }
                release();
            } else if (downloadPercent == preDownloadPrecent) {
                // A percent unchanged since the last pass counts as a repeat, and the player is
                // seeked to a value derived from it. Because preDownloadPrecent starts at 0, a
                // player still at 0 on its first step already counts as a repeat. For the first
                // repeat with 0.36: sqrt(0.64) = 0.8, and (1 - 0.08) × 0.36 × 100 = 33.12, floored
                // to 33; later repeats at 0.36 seek to 36.
                ++repeatTimes;
                if (repeatTimes == 1) {
                    long firstPlayPrecent = (long) Math.floor((1 - Math.sqrt(1- downloadPercent) * 0.10) * downloadPercent * 100);
                    mPlayer.ifengPlayerSeekTo(firstPlayPrecent);
                } else {
                    long playPrecent = (long) Math.floor(downloadPercent * 100);
                    mPlayer.ifengPlayerSeekTo(playPrecent);
                }
                preDownloadPrecent = downloadPercent;
            } else {
                // Any change in the percent resets the repeat count.
                repeatTimes = 0;
                preDownloadPrecent = downloadPercent;
            }
        }
        
        
        public boolean checkCache() {
            String download_info = mPlayer.ifengPlayerGetDownloadJsonString();
            return pattern.matcher(download_info).matches();
        }
        
        /**
         * Resets the step state as well as the player, so isReleased() reports true.
         * doPlayerPreload reads fileSize before calling this, because the entry is cleared here.
         */
        public void release() {              
            if (mPlayer != null) {
                mPlayer.ifengPlayerRelease();
                mPlayer = null;
            }
            mVideoEntry = null;
            processCount = 0;
            preDownloadPrecent = 0;
            repeatTimes = 0;
        }
        
        public boolean isReleased() {
            return mPlayer == null;
        }
        
        private MediaPlayerSDKIfeng createMediaPlayerNative(String playUrl) {
            MediaPlayerSDKIfeng player = new MediaPlayerSDKIfeng();
            player.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOWN);
            player.ifengPlayerSetURL(playUrl);
            return player;
        }
        
        /**
         * Used by the constructor: it builds the player with logging off and sets the URL together
         * with the vid through AuthParam.
         */
        private MediaPlayerSDKIfeng createMediaPlayerNative(String playUrl, String vid) {
            MediaPlayerSDKIfeng player = new MediaPlayerSDKIfeng();
            player.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_NO_LOG);
            AuthParam authParam = new AuthParam();
            authParam.url = playUrl;
            authParam.vid = vid;
            player.ifengPlayerSetURLWithVideoAuth(authParam);
            return player;
        }
    }
}
