/*
 * Live stream type and URL, with refresh times defaulting to 1 and 5.
 */
package core2.maz.com.core2.data.api.responsemodel

class LiveStreamProvider{
    var type: String? = null
        private set
    var url: String? = null
        private set
    val idleRefreshTime: Int? = 1
    val activeRefreshTime: Int? = 5
}
