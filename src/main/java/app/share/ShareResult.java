package app.share;

/** A finished share: the id of the post, if the dialog gave one. */
public final class ShareResult {
    public final String postId;

    public ShareResult(String postId) {
        this.postId = postId;
    }
}
