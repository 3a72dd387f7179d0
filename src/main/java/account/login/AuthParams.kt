/*
 * Holds gameBiz and authAppid, both set from the constructor arguments in init.
 */
package account.login

class AuthParams(game_biz: String, auth_appid: String) {
    var gameBiz: String = ""

    var authAppid: String = ""

    init {
        gameBiz = game_biz
        authAppid = auth_appid
    }
}
