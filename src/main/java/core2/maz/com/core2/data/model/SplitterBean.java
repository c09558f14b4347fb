/*
 * Plain holder for a flag and three strings: a left part, a right part and a value. Nothing in the
 * class links the flag to the parts, so callers must keep them consistent. All fields start as
 * null or false.
 */
package core2.maz.com.core2.data.model;

public class SplitterBean {

  private boolean isDelimeterAvailable;
  private String leftContentPart;
  private String rightContentPart;
  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean isDelimeterAvailable() {
    return isDelimeterAvailable;
  }

  public void setDelimeterAvailable(boolean delimeterAvailable) {
    isDelimeterAvailable = delimeterAvailable;
  }

  public String getLeftContentPart() {
    return leftContentPart;
  }

  public void setLeftContentPart(String leftContentPart) {
    this.leftContentPart = leftContentPart;
  }

  public String getRightContentPart() {
    return rightContentPart;
  }

  public void setRightContentPart(String rightContentPart) {
    this.rightContentPart = rightContentPart;
  }
}
