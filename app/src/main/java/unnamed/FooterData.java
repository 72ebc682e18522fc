package unnamed;

/**
 * What the comment footer row of a detail page (a LoadMoreItem) shows: which comment list it
 * ends and whether the last load of that list succeeded.
 */
public class FooterData {

    private int commentType;
    private boolean success;

    /** Sets the comment list type the footer ends (12: the page's comment list) */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /** Sets whether the last load succeeded; a failed load shows a retry footer */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCommentType() {
        return commentType;
    }

    public boolean isSuccess() {
        return success;
    }
}
