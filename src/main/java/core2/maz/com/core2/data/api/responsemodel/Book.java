package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * An HPub book.json; its "contents" lists the chapter files in reading order.
 */
public class Book {

    private ArrayList<String> contents;

    public ArrayList<String> getChapters() {
        return contents;
    }
}
