/*
 * Mutable holder for one mosaic entry: two ItemNAd slots, one Menu slot, an int view type and two
 * int positions. Nothing enforces how many slots are filled. Unset slots are null, and the three
 * ints default to 0, which a caller cannot tell apart from an explicit 0.
 */
package core2.maz.com.core2.data.model;

public class MosaicArticleModel {

    private  ItemNAd article1;

    private  ItemNAd article2;

    /**
     * Typed as Menu, unlike the first two slots.
     */
    private Menu article3;

    private int viewType;

    private int position;

    private int secondPosition;

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public ItemNAd getArticle1() {
        return article1;
    }

    public void setArticle1(ItemNAd article1) {
        this.article1 = article1;
    }

    public ItemNAd getArticle2() {
        return article2;
    }

    public void setArticle2(ItemNAd article2) {
        this.article2 = article2;
    }

    public Menu getArticle3() {
        return article3;
    }

    public void setArticle3(Menu article3) {
        this.article3 = article3;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    }
