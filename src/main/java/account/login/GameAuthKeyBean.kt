/*
 * Wraps the auth key Data together with a message and a retcode.
 */
package account.login

data class GameAuthKeyBean(val data: Data, val message: String, val retcode: Int)
