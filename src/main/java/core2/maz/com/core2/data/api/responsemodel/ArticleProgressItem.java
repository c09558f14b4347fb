/*
 * Holds one reading-progress entry. ApiUtils.getArticlesProgressRequest puts the stored position
 * value in p, its duration in t and the stored type in type. It sets contentId only for type
 * "fake" and leaves identifer null.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class ArticleProgressItem {

    private String p;

    private String t;

    private String type;

    private String contentId;

    private String identifer;

    public ArticleProgressItem() {
    }

    /**
     * Arguments run p, t, type, identifer, contentId, so contentId comes last even though it is
     * declared before identifer.
     */
    public ArticleProgressItem(String p, String t, String type, String identifer, String contentId) {
        this.p = p;
        this.t = t;
        this.type = type;
        this.identifer = identifer;
        this.contentId = contentId;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIdentifer(String identifer) {
        this.identifer = identifer;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getP() {
        return p;
    }

    public String getT() {
        return t;
    }

    public String getType() {
        return type;
    }

    public String getIdentifer() {
        return identifer;
    }

    public String getContentId() {
        return contentId;
    }


}
