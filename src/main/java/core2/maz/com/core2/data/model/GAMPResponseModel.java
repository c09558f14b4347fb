package core2.maz.com.core2.data.model;

/**
 * Reply to an analytics hit; its content is not read.
 */
public class GAMPResponseModel {
}
