/*
 * Holds one paged list response and exposes it through PageEntity. getPageSum and getData read the
 * nested IfengTvData and fall back to 0 and an empty list when data is null.
 */
package com.tortemex.news2.bean

import com.tortemex.news2.channel.entity.ChannelItemBean
import com.jaltavia.form.PageEntity
import java.io.Serializable

class IfengTvListBean : PageEntity, Serializable {
    var data: IfengTvData? = null
    var msg: String? = null
    /**
     * Stays -1 until assigned, and nothing in this class reads it.
     */
    var code = -1

    override fun getPageSum(): Int {
        return data?.totalPage ?: 0
    }

    override fun getData(): List<ChannelItemBean> {
        // When data or its list is null, a new empty list is returned, so the result is never
        // null.
        return data?.list ?: arrayListOf()
    }

    class IfengTvData : Serializable {
        var chConfig: ChConfigBean? = null
        var currentPage = 0
        var totalPage = 0
        var list: ArrayList<ChannelItemBean>? = null

        class ChConfigBean : Serializable {
            var staticId: String? = null
            var id: String? = null
            var chname: String? = null
            var schedule: ScheduleBean? = null
            var followid: String? = null
            var intro: String? = null
            var backgroundImg: String? = null
            var offline: String? = null

            class ScheduleBean : Serializable {
                var currentYear: String? = null
                var year: List<String>? = null
            }
        }
    }
}
