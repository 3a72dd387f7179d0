/*
 * Carries an auth key together with its key version and sign type.
 */
package account.login

data class Data(val authkey: String, val authkey_ver: Int, val sign_type: Int)
