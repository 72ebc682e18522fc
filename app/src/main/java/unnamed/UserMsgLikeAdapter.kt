/*
 * Binds like-notification rows, showing the user's own liked content, a short preview of voter
 * names and a like-count phrase. bindView creates a CommentViewHolder2 once per row view and keeps
 * it in the view's tag, then bindLikeInfo picks a text layout from the parsed like count and the
 * voters list. Rows whose count is zero or cannot be parsed are hidden. clearItems empties the
 * shared items list and refreshes the list.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.tortemex.news2.R
import com.tortemex.news2.bean.UserMsgLikeBean

class UserMsgLikeAdapter(ctx: Context) : BaseListAdapter<UserMsgLikeBean.UserMsgLikeData.ListBean>(ctx) {

    /**
     * Counts above this show as 99+ only in the multi-like branches; the no-voters and single-like
     * branches print the number as is.
     */
    private val LIKE_OVERFLOW_COUNT = 9999

    /**
     * Most characters of the joined multi-voter names shown before "..." is appended.
     */
    private val previewNameCount: Int = 10

    /**
     * Most characters of a single voter's name shown before "..." is appended.
     */
    private val nameMaxLength: Int = 12

    override fun getItemLayout(i: Int): Int {
        return R.layout.user_msg_like_list_item
    }

    override fun bindView(i: Int, convertView: View) {
        // The tag is null on a freshly inflated row, so a holder is created and stored once.
        val holder: CommentViewHolder2? = convertView.tag as CommentViewHolder2?
        val vh: CommentViewHolder2
        if (holder == null) {
            vh = CommentViewHolder2(convertView)
            convertView.tag = vh
        } else {
            vh = holder
        }
        bindLikeInfo(vh, i)

    }

    fun clearItems() {
        // Notifies only when something was removed, so calling it on an empty list does nothing.
        if (items != null && !items.isEmpty()) {
            items.clear()
            notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindLikeInfo(holder: CommentViewHolder2, i: Int) {
        val item = this.getItem(i)
        var likeCount = 0
        try {
            // A null or unparsable value leaves likeCount at 0, which hides the whole row below.
            likeCount = item.thumbUp?.toInt() ?: 0
        } catch (e: Exception) {
        }
        if (likeCount > 0) {
            holder.getContainerView().visibility = View.VISIBLE
            if (!item.content.isNullOrEmpty()) {
                holder.getContentView().text = "我：" + item.content

            }
            val voters = item.voters
            if (voters.isNullOrEmpty()){
                holder.getUserNameView().visibility = View.GONE
                holder.getLikeCountView().setText(likeCount.toString() + "人" + context.resources.getString(R.string.msg_like))
            }else{
                // With one like, only the first voter is read; a name of 15 characters shows as
                // its first 12 plus "...".
                if (likeCount == 1) {
                    if (voters[0].voter_names.isNullOrEmpty()) {
                        holder.getUserNameView().visibility = View.GONE
                        holder.getLikeCountView().setText("1人" + context.resources.getString(R.string.msg_like))
                    } else {
                        holder.getUserNameView().visibility = View.VISIBLE
                        val voterNames = voters[0].voter_names
                        holder.getUserNameView().text = if (voterNames!!.length > nameMaxLength)
                            voterNames!!.subSequence(0,nameMaxLength).toString()+"..."
                        else
                            voterNames
                        holder.getLikeCountView().setText(context.resources.getString(R.string.msg_like))
                    }
                } else {
                    // Voters without names are skipped, so the count phrase can cover more people
                    // than the names listed.
                    val sb = StringBuilder()
                    for (bean in voters) {
                        if (!bean.voter_names.isNullOrEmpty()) {
                            sb.append(bean.voter_names)
                            sb.append("、")
                        }
                    }
                    // trim removes only whitespace, so the trailing separator survives: "A", "B"
                    // gives "A、B、", and the substring below yields "A、B".
                    val names = sb.toString().trim()
                    if(names.isNullOrEmpty()){
                        holder.getUserNameView().visibility = View.GONE
                        if (likeCount>LIKE_OVERFLOW_COUNT){
                            holder.getLikeCountView().text = "99+" + "人" + context.resources.getString(R.string.msg_like)
                        }else{
                            holder.getLikeCountView().text = likeCount.toString() + "人" + context.resources.getString(R.string.msg_like)
                        }
                        return
                    }
                    // drop the trailing separator
                    val shortNames = names.substring(0, names.length - 1)
                    holder.getUserNameView().visibility = View.VISIBLE
                    // Names longer than 10 characters are cut, e.g. a 14-character joined string
                    // shows its first 10 plus "...".
                    holder.getUserNameView().text = if (shortNames.length>previewNameCount)
                        shortNames.substring(0, previewNameCount)+"..."
                    else
                        shortNames

                    if(likeCount>LIKE_OVERFLOW_COUNT){
                        // In the multi-voter path, a count above 9999 prints 99+, while anything
                        // up to 9999 is printed in full.
                        holder.getLikeCountView().text = "等99+" + "人" + context.resources.getString(R.string.msg_like)
                    }else{
                        holder.getLikeCountView().text = "等" + likeCount.toString() + "人" + context.resources.getString(R.string.msg_like)
                    }

                }
            }

        } else
            holder.getContainerView().visibility = View.GONE


    }


}
