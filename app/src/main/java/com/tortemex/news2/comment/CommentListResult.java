/*
 * Holds one page of comment data parsed from JSON: a status code, a message, participant and entry
 * counts, and the parsed comment items. parserCommentListResult fills every field except
 * totalItems. getData, used by the paged-list interface, returns totalItems, which only
 * setTotalItems fills. getPageSum always returns 0.
 */
package com.tortemex.news2.comment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseChannelItem2;
/**
 * 评论数据
 */
@NBSInstrumented
public class CommentListResult implements PageEntity, Serializable {
    private static final long serialVersionUID = 8979573948604244875L;
    // 请求状态
    private int code;
    // 请求数据说明
    private String msg;
    // 用户参与评论的总人数
    private int comment_num;
    // 条目总数
    private int real_num;
    /**
     * Created non-null and never reassigned, so getData never returns null and setTotalItems
     * always has a list to copy into.
     */
    private ArrayList<BaseChannelItem2> totalItems = new ArrayList<>();
    //评论列表
    private ArrayList<CommentItemBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public List<?> getData() {
        return totalItems;
    }

    public ArrayList<CommentItemBean> getItems() {
        return data;
    }

    public void setTotalItems(ArrayList<BaseChannelItem2> totalItems) {
        // Replaces the contents in place rather than swapping the list, so a caller still holding
        // the list from getData sees the new items. A null argument makes addAll throw.
        if (this.totalItems != null) {
            this.totalItems.clear();
            this.totalItems.addAll(totalItems);
        }
    }
    public void setItems(ArrayList<CommentItemBean> items) {
        this.data = items;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    @Override
    public int getPageSum() {
        return 0;
    }

    public int getReal_num() {
        return real_num;
    }

    public void setReal_num(int real_num) {
        this.real_num = real_num;
    }
    
    /**
     * 解析json数据
     */
    public static CommentListResult parserCommentListResult(String json) {
        JSONArray totalItemJsonArray;
        CommentListResult commentListResult = new CommentListResult();
        try {
            // code, msg and data are required: if any is missing or has the wrong type, a
            // JSONException is thrown and the method returns null. comment_num and real_num fall
            // back to 0 through optInt.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            commentListResult.setCode(jsonObject.getInt("code"));
            commentListResult.setMsg(jsonObject.getString("msg"));
            commentListResult.setComment_num(jsonObject.optInt("comment_num"));
            commentListResult.setReal_num(jsonObject.optInt("real_num"));
            totalItemJsonArray = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        ArrayList<CommentItemBean> items = new ArrayList<CommentItemBean>();
        // 遇到无法解析的条目即停止，保留已解析的部分
        for (int j = 0; j < totalItemJsonArray.length(); j++) {
            try {
                CommentItemBean bean = CommentItemBean
                        .parserCommentItemBean(totalItemJsonArray.getJSONObject(j));
                if (bean == null) {
                    break;
                }
                items.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        // Set even when no entry parses, so on success getItems returns a list, possibly empty,
        // rather than null.
        commentListResult.setItems(items);
        return commentListResult;
    }
}
