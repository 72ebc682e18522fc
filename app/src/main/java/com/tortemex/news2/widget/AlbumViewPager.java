/*
 * A ViewPager for browsing an album, with two inner adapters: ViewPagerAdapter shows each string
 * in a list of paths or URLs as a PhotoView loaded by Glide, and LocalViewPagerAdapter shows local
 * files, putting videos in a VideoView and images in a PhotoView with a loading view. Both
 * adapters inflate the same item layout, which holds an image view, a video view and a loading
 * view, and bring the one they use to the front. The pager is also the click listener for local
 * image pages and passes taps on them to the listener set by setOnSingleTapListener. The adapters
 * are inner classes, so each must be created from an AlbumViewPager instance, whose context they
 * use.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.LocalAlbumHelper;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import unnamed.ImageDisplayTarget;
import com.bumptech.glide.Glide;

@NBSInstrumented
public class AlbumViewPager extends ViewPager implements View.OnClickListener {

    private View.OnClickListener singleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the view with the image id is handled, so the single-tap listener sees taps on
        // photos only, and nothing happens while no listener is set.
        if (view.getId() == R.id.image) {
            if (singleTapListener != null) {
                singleTapListener.onClick(view);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnSingleTapListener(View.OnClickListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public class ViewPagerAdapter extends PagerAdapter {

        private List<String> urls;
        AlbumViewPager owner;

        public ViewPagerAdapter(List<String> urls) {
            this.urls = urls;
            // The enclosing pager is kept so instantiateItem can inflate pages and start Glide
            // loads with the pager's context.
            this.owner = AlbumViewPager.this;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // rebuild all live pages, so a changed list is never shown through stale views.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so a plain
            // identity check matches a view to its page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container afterwards, because
            // instantiateItem must put the page into the container itself.
            View inflate = View.inflate(owner.getContext(), R.layout.item_album_pager, null);
            container.addView(inflate);
            assert inflate != null;
            PhotoView imageView = (PhotoView) inflate.findViewById(R.id.image);
            String path = urls.get(position);
            Glide.with(owner.getContext()).load(path).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            // Moving the photo view to the top of its item layout puts it in front of the video
            // and loading views, so it is the view that is seen and receives touches.
            imageView.getParent().bringChildToFront(imageView);
            return inflate;
        }

    }

    public class LocalViewPagerAdapter extends PagerAdapter {
        private List<LocalAlbumHelper.LocalFile> files;

        public LocalViewPagerAdapter(List<LocalAlbumHelper.LocalFile> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = View.inflate(getContext(), R.layout.item_album_pager, null);
            container.addView(inflate);
            final LocalAlbumHelper.LocalFile localFile = files.get(position);
            // A file whose media type is 2 goes to the VideoView with its own MediaController;
            // every other file is loaded as an image.
            if(localFile.getMediaType() == 2) {
                VideoView videoView = (VideoView) inflate.findViewById(R.id.video);
                videoView.setVideoURI(Uri.parse(localFile.getOriginalUri()));
                videoView.setMediaController(new MediaController(getContext()));
                videoView.setVisibility(View.VISIBLE);
                videoView.getParent().bringChildToFront(videoView);
            } else {
                final PhotoView imageView = (PhotoView) inflate.findViewById(R.id.image);
                final LinearLayout loadingView = (LinearLayout) inflate.findViewById(R.id.loading_view);
                // Only local image pages send taps back to the pager, so only those reach the
                // single-tap listener; URL pages and video pages do not.
                imageView.setOnClickListener(AlbumViewPager.this);
                // GIFs loop forever; the loading view is hidden once the image is shown
                Glide.with(getContext()).load(localFile.getOriginalUri()).into(new ImageDisplayTarget(imageView) {
                    protected void showDrawable(Drawable drawable) {
                        // Starting the GIF here lets it play as soon as it is shown.
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                            gifDrawable.start();
                        }
                        setDrawable(drawable);
                        loadingView.setVisibility(GONE);
                    }

                    @Override
                    public void onResourceReady(Object resource) {
                        showDrawable((Drawable) resource);
                    }
                });
                imageView.setVisibility(View.VISIBLE);
                imageView.getParent().bringChildToFront(imageView);
            }
            return inflate;
        }
    }

}
