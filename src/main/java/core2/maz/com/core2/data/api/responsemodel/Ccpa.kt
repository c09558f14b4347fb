/*
 * Two nullable CCPA strings, readable everywhere but settable only inside the class.
 */
package core2.maz.com.core2.data.api.responsemodel

class Ccpa {

    var ccpaMailId: String? = null
        private set

    var ccpaMessage: String? = null
        private set
}
