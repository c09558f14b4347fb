/*
 * Extends the item model with story text fields, two extra cover models and pair, a link to
 * another story of the same type. Each field has a plain getter and setter with no checks or
 * copying.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class StoryResponseModel extends ItemResponseModel{
    private String tagLabel;
    private String aType;
    private String byLine;
    private boolean isInIssue;

    /**
     * Another story linked to this one; setPair sets only this side, so a two-way link needs a
     * call on each story.
     */
    private StoryResponseModel pair;

    private ArticleCoverModel summaryCover;

    private ArticleCoverModel titleCover;

    public String getTagLabel() {
        return tagLabel;
    }

    public void setTagLabel(String tagLabel) {
        this.tagLabel = tagLabel;
    }

    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getByLine() {
        return byLine;
    }

    public void setByLine(String byLine) {
        this.byLine = byLine;
    }

    public boolean isInIssue() {
        return isInIssue;
    }

    public void setInIssue(boolean inIssue) {
        // The parameter is named inIssue, so the field isInIssue can be assigned without this.
        isInIssue = inIssue;
    }

    public StoryResponseModel getPair() {
        return pair;
    }

    public void setPair(StoryResponseModel pair) {
        this.pair = pair;
    }

    public ArticleCoverModel getTitleCover() {
        return titleCover;
    }

    public void setTitleCover(ArticleCoverModel titleCover) {
        this.titleCover = titleCover;
    }

    public ArticleCoverModel getSummaryCover() {
        return summaryCover;
    }

    public void setSummaryCover(ArticleCoverModel summaryCover) {
        this.summaryCover = summaryCover;
    }
}
