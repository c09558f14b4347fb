package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * A path through the feed for the debug screens: the identifiers and labels from the section
 * down, and the identifier of the menu whose items are listed.
 */
public class SectionContentModel {

    private ArrayList<String> identifierList;

    private ArrayList<String> labelList;

    private String lastIdentifier;

    public ArrayList<String> getIdentifierList() {
        return identifierList;
    }

    public void setIdentifierList(ArrayList<String> identifierList) {
        this.identifierList = identifierList;
    }

    public ArrayList<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<String> labelList) {
        this.labelList = labelList;
    }

    public String getLastIdentifier() {
        return lastIdentifier;
    }

    public void setLastIdentifier(String lastIdentifier) {
        this.lastIdentifier = lastIdentifier;
    }
}
