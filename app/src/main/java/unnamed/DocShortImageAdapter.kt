/*
 * Supplies document images to an AdapterView, sizing every cell from the total image count and
 * opening DetailPopupLightbox when an image is tapped. The constructor copies each image's url
 * into imageUrls once, in the order of images. Cells load thumbnailUrl, while the lightbox
 * receives that full url list plus the tapped position. getView reuses the ViewHolder kept in a
 * recycled view's tag and inflates a new cell only when there is no view to reuse.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.tortemex.news2.R
import com.tortemex.news2.activity.DetailPopupLightbox
import com.tortemex.news2.bean.DocImage
import com.tortemex.news2.widget.GalleryListRecyclingImageView

class DocShortImageAdapter(private val context: Context,private var images:ArrayList<DocImage>) : BaseAdapter() {
    /**
     * Filled only in init, so changes to images after construction never reach the url list handed
     * to the lightbox.
     */
    private var imageUrls = ArrayList<String?>()

    init {
        for (image in images) {
            imageUrls.add(image.url)
        }
    }

    override fun getCount(): Int {
        return if(images != null && images.isNotEmpty()) images.size else 0
    }

    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A null convertView means no recycled cell is available, so a new cell is inflated and
        // its holder stored as the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_doc_short_img, parent, false)
            holder = ViewHolder()
            holder.setImageView(view!!.findViewById<View>(R.id.image) as GalleryListRecyclingImageView)
            view!!.setTag(holder)
        } else {
            holder = view!!.getTag() as ViewHolder
        }

        var layoutParams = holder.getImageView()?.layoutParams
        // One image gets a fixed 194dp cell, two or four get half of (screen width minus 33dp),
        // any other count a third of (screen width minus 36dp); e.g. 1080px at 3x density with 3
        // images gives (1080-108)/3 = 324px.
        if(count==1){
            holder?.getImageView()?.setDefaultImage(R.drawable.bigimg_default)
            layoutParams?.height = DeviceInfoUtils.dpToPx(context, 194f)
        }else if(count==2||count==4){
            holder?.getImageView()?.setDefaultImage(R.drawable.comment_image_default)
            layoutParams?.height = (DeviceInfoUtils.getScreenWidth(context)-DeviceInfoUtils.dpToPx(context,33f))/2
        }else{
            holder?.getImageView()?.setDefaultImage(R.drawable.comment_image_default)
            layoutParams?.height = (DeviceInfoUtils.getScreenWidth(context)-DeviceInfoUtils.dpToPx(context,36f))/3
        }
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.getImageView() )

        holder?.getImageView()?.setLayoutParams(layoutParams)
        holder.getImageView()?.setLayoutParams(layoutParams)

        holder?.getImageView()?.setImageUrl(images.get(position).thumbnailUrl)
        // The listener is rebuilt on every bind, so the captured position always matches the cell
        // currently showing in a recycled view.
        holder?.getImageView()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (imageUrls.isEmpty()) {
                    return
                }
                val intent = Intent(context, DetailPopupLightbox::class.java)
                intent.putExtra("imgUrls", imageUrls.toTypedArray())
                // The key is used exactly as spelled, and the lightbox must read the same key.
                intent.putExtra("curerntPosition", position)
                context.startActivity(intent)
                val activity = VideoUtils.findActivity(context)
                // Runs only when an Activity is found for the context; otherwise the default
                // transition is used.
                activity?.overridePendingTransition(R.anim.in_from_translate, 0)
            }
        })
        return view
    }

    inner class ViewHolder {
        /** 用于显示图片*/
        private var imageView: GalleryListRecyclingImageView? = null

        fun getImageView(): GalleryListRecyclingImageView? {
            return imageView
        }

        fun setImageView(imageView: GalleryListRecyclingImageView) {
            this.imageView = imageView
        }
    }

}
