/*
 * Holds the polled live channel status and current event, both nullable.
 */
package core2.maz.com.core2.features.livechannels.jwplayer

class LiveChannelResponse{
    val status:String?=null
    val current_event:String?=null
}
