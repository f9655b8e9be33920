package cn.melreza.app.web;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.Router;

import org.junit.After;

/** The web area's tests: a test that logged in leaves the app logged out for the next one. */
public abstract class WebTestCase extends AppTestCase {

    @After
    public void logOut() {
        Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
    }
}
