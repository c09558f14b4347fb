package core2.maz.com.core2.data.model;

/**
 * Reply to saving the meter state; its content is not read.
 */
public class SaveMeterResponseModel {
}
