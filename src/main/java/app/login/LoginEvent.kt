package app.login

/** A WeChat sign-in reply: the auth code and the state the request carried. */
class LoginEvent(val code: String, val state: String)
