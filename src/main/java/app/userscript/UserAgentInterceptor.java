package app.userscript;

/**
 * Every request passing through is rebuilt with userAgent as its User-Agent header.
 */
public final class UserAgentInterceptor implements va.t_2 {

    public final String userAgent;

    @Override
    public final va.a0_2 a(za.f_2 chain) {
        String userAgent = this.userAgent;
        x9.g_2.e(userAgent, "$userAgent");
        va.y_2 request = chain.f;
        request.getClass();
        va.y_2.a_2 builder = new va.y_2.a_2(request);
        builder.c.d("User-Agent", userAgent);
        return chain.a(builder.a());
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

}
