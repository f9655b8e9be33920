/*
 * Checks how the token on each request behaves after loginAs. Moving the server clock past the
 * access lifetime makes the next request renew the token without an error. Logging the same
 * account in from another device makes the next request fail with 600003 and logs the user out.
 * Moving the clock past the refresh lifetime fails with 600002 and also logs out.
 */
package cn.melreza.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.server.Accounts;

import org.junit.Test;

/** The login token on every request (TokenInterceptor): renewal, and the end of the session. */
public class SessionTest extends AppTestCase {

    @Test
    public void aSignedInRequestCarriesTheTokenAndAnExpiredOneIsRenewed() {
        UserService user = loginAs("13800000001", "Test1234");
        assertEquals("张三", run(new AccountInfoRequest()).data.getName());
        String token = user.getToken();

        // An extra minute past ACCESS_TTL makes sure the access token has expired while the
        // refresh token has not.
        server().advanceClock(Accounts.ACCESS_TTL + 60_000);
        Result<AccountInfo> again = run(new AccountInfoRequest());
        assertNull(again.error);
        assertEquals("张三", again.data.getName());
        // The renewed token is stored in the user service, so it differs from the one read before.
        assertNotEquals(token, user.getToken());
    }

    @Test
    public void aSessionEndedElsewhereOrPastItsRefreshLogsOut() {
        UserService user = loginAs("13800000002", "Test1234");
        // A second login with another device id ends the first device's session on the server.
        run(new PasswordLoginRequest("13800000002", "another-phone", HsaSignManager.getInstance().sha256("Test1234")));
        assertEquals(600003, ((RequestException) run(new AccountInfoRequest()).error).getCode());
        waitFor(() -> !user.isLogin());
        assertNull(user.getUserId());

        loginAs("13800000002", "Test1234");
        // An extra minute past REFRESH_TTL expires the refresh token as well, so renewal fails.
        server().advanceClock(Accounts.REFRESH_TTL + 60_000);
        assertEquals(600002, ((RequestException) run(new AccountInfoRequest()).error).getCode());
        waitFor(() -> !user.isLogin());
        assertFalse(user.isLogin());
    }
}
