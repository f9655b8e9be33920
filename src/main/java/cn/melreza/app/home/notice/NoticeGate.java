package cn.melreza.app.home.notice;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets the latest notice be requested once per user type (1 logged out, 2 logged in).
 */
public class NoticeGate {

    private final Set<Integer> requested = new HashSet<>();

    public boolean canRequest(int type) {
        return !requested.contains(type);
    }

    public void markRequested(int type) {
        requested.add(type);
    }
}
