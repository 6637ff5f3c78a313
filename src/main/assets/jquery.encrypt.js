/*
 * Stand-in (ships with the app): the platforms' own login script isn't had here. Password encryption of the GF 4.2
 * platforms' login page, run by JsUtils in Rhino: each character code is XORed with the key and written as four hex
 * digits. The platform (and its stand-in) decrypts with the same key.
 */
var ENCRYPT_KEY = "amOnline";

function encryptPwd(pwd) {
    var s = String(pwd), out = "";
    for (var i = 0; i < s.length; i++) {
        var c = s.charCodeAt(i) ^ ENCRYPT_KEY.charCodeAt(i % ENCRYPT_KEY.length);
        out += ("0000" + c.toString(16)).slice(-4);
    }
    return out;
}
