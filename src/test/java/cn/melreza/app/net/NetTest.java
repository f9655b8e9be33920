/*
 * Runs requests directly against the test server. A SHA-256 hex password that matches yields
 * tokens and needFirstSetPwd 0, and the token fetches the account name. A wrong password fails
 * with the server's message, which also appears as a toast. An account request made without a
 * token fails with a RequestException carrying code 600002 and no data.
 */
package cn.melreza.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NetTest extends AppTestCase {
    @Test
    public void passwordLoginGivesTokensAndAWrongPasswordTheServersMessage() {
        Result<Token> ok = run(new PasswordLoginRequest("13800000001", "device-1", EasyDigestUtils.sha256Hex("Test1234")));
        assertNull(ok.error);
        assertNotNull(ok.data.accessToken);
        assertEquals(0, ok.data.needFirstSetPwd);

        Result<AccountInfo> me = run(new AccountInfoRequest(ok.data.accessToken));
        assertEquals("张三", me.data.getName());

        Result<Token> bad = run(new PasswordLoginRequest("13800000001", "device-1", EasyDigestUtils.sha256Hex("wrong")));
        // The server's message reaches both the error object and the toast.
        assertEquals("账号或密码错误", bad.error.getMessage());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorEnvelopeReachesOnFailureWithItsCode() {
        // No token is passed, so the server answers with an error envelope.
        Result<AccountInfo> r = run(new AccountInfoRequest());
        assertTrue(r.error instanceof RequestException);
        assertEquals(600002, ((RequestException) r.error).getCode());
        assertNull(r.data);
    }
}
